package com.dormeno.playperfectvplite;

/**
 * Turns a text into the language shown to the player.
 */
public interface ITranslation {
    /**
     * AppState's default returns the text unchanged.
     */
    String translate(String text);
}
