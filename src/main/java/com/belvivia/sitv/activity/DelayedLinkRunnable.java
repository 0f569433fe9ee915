/*
 * Carries a link and name from AudioViewListener.onEvent until the posted delay ends, then opens
 * them on Home.
 */
package com.belvivia.sitv.activity;

/**
 * Opens the link as an ordinary page, passing false where sid callbacks pass true.
 */
class DelayedLinkRunnable implements Runnable {

    final AudioViewListener listener;
    final String link;
    final String name;

    DelayedLinkRunnable(AudioViewListener listener, String link, String name) {
        this.listener = listener;
        this.link = link;
        this.name = name;
    }

    @Override
    public void run() {
        // 加载对应的 URL
        listener.activity.openWebPage(link, name, false);
    }
}
