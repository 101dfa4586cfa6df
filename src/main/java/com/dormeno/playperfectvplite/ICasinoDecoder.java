package com.dormeno.playperfectvplite;

/**
 * Reads one line of a casino list asset (TripRecorderActivity). No list ships and no
 * implementation exists.
 */
public interface ICasinoDecoder {
    /**
     * Called with one line of the list; returns the text the picker shows for it.
     */
    String decode(String line);
}
