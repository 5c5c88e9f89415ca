/*
 * Pairs a user's text with an AI's reply text in one mutable object; the constructor takes the
 * user text first, then the AI text.
 */
package com.ixvatra.moneu.event;

public class AiMessage {
    private String userContent;
    private String aiContent;

    public AiMessage(String user, String ai){
        userContent = user;
        aiContent = ai;
    }

    public String getAiContent() {
        return aiContent;
    }

    public String getUserContent() {
        return userContent;
    }

    public void setAiContent(String aiContent) {
        this.aiContent = aiContent;
    }

    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }
}
