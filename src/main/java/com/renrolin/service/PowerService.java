package com.renrolin.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

public class PowerService extends AccessibilityService {

    /**
     * Null until the system connects the service, and again once it unbinds. While connected it
     * holds the instance so other code can reach it without binding.
     */
    public static PowerService navigationService;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        //Call When Accessibility Event Fired
    }

    @Override
    public void onInterrupt() {
        //Can Call When Task To Be Interrupted
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        navigationService = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        navigationService = null;
        return super.onUnbind(intent);
    }

}
