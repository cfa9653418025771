package com.solvirix.live.module.message;

/**
 * The greetings: the message page in greet mode, listing only the strangers' conversations.
 */
public class GreetFragment extends MessageFragment {

    public GreetFragment(String pageNode) {
        super(pageNode);
        // This puts the page in greet mode, which lists only greetings, each as a chat of its own.
        greetList = true;
    }
}
