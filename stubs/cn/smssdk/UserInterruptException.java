/*
 * Stand-in for the SMS verification SDK (a sign-in service, not rebuilt here): a request that the
 * user stopped.
 */
package cn.smssdk;

public class UserInterruptException extends Exception {
}
