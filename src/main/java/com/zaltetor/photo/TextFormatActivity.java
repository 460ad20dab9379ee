/*
 * Builds its colour swatches and font buttons in code from the two static arrays, so adding an
 * entry to either array adds a control with no layout change. On each row the last tap wins; the
 * choice is held in color or font until Done reads it.
 */
package com.zaltetor.photo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * The text of a text sticker: the user types it and may pick a colour and a font family, which the
 * field previews. Done returns "Text", "Color" (0 when no colour was picked) and "Font" (null when
 * none was picked); an empty text is refused and the screen stays.
 */
public class TextFormatActivity extends AppCompatActivity {

    /**
     * All are opaque ARGB values and none is 0, so a returned 0 can only mean no swatch was
     * tapped.
     */
    static final int[] COLORS = {Color.BLACK, Color.WHITE, 0xFFFFEB3B, 0xFFE53935, 0xFF43A047, 0xFF1E88E5};
    static final String[] FONTS = {"sans-serif", "serif", "monospace", "sans-serif-condensed"};

    EditText textInput;
    int color;
    String font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_format);
        textInput = (EditText) findViewById(R.id.text_input);

        LinearLayout colors = (LinearLayout) findViewById(R.id.text_colors);
        for (final int swatchColor : COLORS) {
            View swatch = new View(this);
            swatch.setBackgroundColor(swatchColor);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = swatchColor;
                    textInput.setTextColor(swatchColor);
                }
            });
            // Width 0 with weight 1 gives every swatch an equal share of the row, so six swatches
            // take a sixth each, while the height fills the row.
            colors.addView(swatch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        LinearLayout fonts = (LinearLayout) findViewById(R.id.text_fonts);
        for (final String family : FONTS) {
            Button button = new Button(this);
            button.setText(family);
            // Each button is drawn in its own family, so the row previews the fonts.
            button.setTypeface(Typeface.create(family, Typeface.NORMAL));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    font = family;
                    // Only the preview uses the Typeface; the choice is returned as the family
                    // name.
                    textInput.setTypeface(Typeface.create(family, Typeface.NORMAL));
                }
            });
            fonts.addView(button);
        }

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textInput.getText().toString();
                // Only the empty string is refused; a text made of spaces passes.
                if (text.isEmpty()) {
                    Toast.makeText(TextFormatActivity.this, R.string.text_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // RESULT_OK is set only here. Leaving with Back sets no result, so the caller gets
                // RESULT_CANCELED.
                setResult(RESULT_OK, new Intent().putExtra("Text", text).putExtra("Color", color)
                        .putExtra("Font", font));
                finish();
            }
        });
    }
}
