/*
 * Stacks a creative view and its control overlays in one full-screen frame. Children are added in
 * drawing order, so later ones draw over earlier ones: the creative, a full-size end card, a
 * centred close-confirm bar holding Exit and Resume, then Mute at the top start and Close at the
 * top end. The end card, the close-confirm bar and the close button start hidden. The buttons are
 * public fields so a controller can attach listeners and change their visibility.
 */
package com.norlano.adn.config;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A creative's view with its controls on top: the close button, the mute toggle, the
 * close-confirm prompt and the end card. Controls without art show a word.
 */
public class ControllerView extends FrameLayout {
    /**
     * Told of a creative's load status: 0 when loaded, -2 on a timeout, else the error code.
     */
    public interface Callback {
        void onLoadStatus(int status);
    }

    public final Button closeButton;
    public final Button muteButton;
    public final LinearLayout closeConfirm;
    public final Button exitButton;
    public final Button resumeButton;
    public final TextView endCard;

    public ControllerView(Context context, View creative) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        endCard = new TextView(context);
        endCard.setText("Ad ended");
        endCard.setTextColor(Color.WHITE);
        endCard.setBackgroundColor(Color.BLACK);
        endCard.setGravity(Gravity.CENTER);
        // Being clickable, the end card takes the taps that land on it, so they do not fall
        // through to the creative beneath.
        endCard.setClickable(true);
        endCard.setVisibility(GONE);
        addView(endCard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        closeConfirm = new LinearLayout(context);
        closeConfirm.setBackgroundColor(Color.DKGRAY);
        exitButton = addButton(closeConfirm, "Exit", new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        resumeButton = addButton(closeConfirm, "Resume", new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        closeConfirm.setVisibility(GONE);
        // Wrap-content size with centre gravity keeps the prompt a small bar in the middle instead
        // of covering the creative.
        addView(closeConfirm, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        muteButton = addButton(this, "Mute", new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        closeButton = addButton(this, "Close", new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Close stays hidden until a state sets closeVisible or the end card is shown.
        closeButton.setVisibility(GONE);
    }

    /**
     * Creates a button with the given word, adds it to the parent with the given params and
     * returns it so the caller can keep the reference.
     */
    private static Button addButton(ViewGroup parent, String word, ViewGroup.LayoutParams params) {
        Button button = new Button(parent.getContext());
        button.setText(word);
        parent.addView(button, params);
        return button;
    }
}
