/*
 * Stand-in for the SMS verification SDK (a sign-in service, not rebuilt here): hears each event's
 * result.
 */
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
