/*
 * The states VideoPlayer moves through; once END or ERROR is reached, it will not play again.
 */
package com.norlano.adn.video;

public enum VideoState {
    IDLE, PLAYING, PAUSED, END, ERROR
}
