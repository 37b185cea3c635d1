/*
 * Notification listener that gathers notifications posted while a call is ringing into a static
 * list other code can read. While LF_PhoneStateBroadcastReceiver.shouldAnswerCallViaNotification
 * is true, each posted notification is appended. Any post while the flag is false starts a fresh
 * empty list. performNotificationOperation scans a list for an action titled "Answer", fires the
 * first one it finds, then resets the stored list.
 */
package com.obvilor.sadvideoincoming;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class LF_NLService extends NotificationListenerService {

    /**
     * Null until the first notification arrives or updateNotificationList runs.
     */
    static ArrayList<StatusBarNotification> statusBarNotifications = null;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if(LF_PhoneStateBroadcastReceiver.shouldAnswerCallViaNotification){
            // Creates the list lazily when ringing starts before any reset has happened.
            if(statusBarNotifications==null){
                updateNotificationList();
            }
            statusBarNotifications.add(sbn);
        }else{
            updateNotificationList();
        }
    }

    private void performNotificationOperation(ArrayList<StatusBarNotification> statusBarNotifications) {
        if(statusBarNotifications.size()>0){
            // The label lets the inner loop leave both loops once an answer action has been sent
            // or found cancelled, so at most one action is fired per scan.
            loop:for (StatusBarNotification sbn: statusBarNotifications) {
                try {
                    // Notification.actions exists only from API 19.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if(sbn.getNotification().actions != null) {
                            for (Notification.Action action : sbn.getNotification().actions) {
                                // Matches on the title text alone, ignoring case, so "ANSWER"
                                // matches and "Accept" does not.
                                if (action.title.toString().equalsIgnoreCase("Answer")) {
                                    PendingIntent pendingIntent = action.actionIntent;
                                    try {
                                        pendingIntent.send();
                                        break loop;
                                    } catch (PendingIntent.CanceledException e) {
                                        e.printStackTrace();
                                        break loop;
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        try{
            // The list is reset even when no answer action was found.
            updateNotificationList();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    /**
     * Returns null before the list is first created.
     */
    public static ArrayList<StatusBarNotification> getAllNotifications(){
        return statusBarNotifications;
    }

    /**
     * Replaces the list instead of clearing it, so a list already returned by getAllNotifications
     * keeps its old contents.
     */
    public static void updateNotificationList(){
        statusBarNotifications = new ArrayList<>();
    }
}
