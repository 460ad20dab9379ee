package com.zaltetor.photo.libs.colorpickerview.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Small working replacement for an outside colour-picker library's dialog: a grid of colour
 * swatches, an alpha slider and an OK button. OK hands the colour to the hosting activity's
 * {@link ColorPickerDialogListener#onColorSelected} and dismisses; any dismissal calls
 * {@link ColorPickerDialogListener#onDialogDismissed}.
 * Views are found by tag: "swatch0".."swatch15" (the colours of {@link #COLORS}, alpha kept),
 * "alpha" (a SeekBar 0..255, gone without showAlphaSlider) and "ok".
 */
public class ColorPickerDialogFragment extends DialogFragment {

    public interface ColorPickerDialogListener {
        void onColorSelected(int dialogId, int color);

        void onDialogDismissed(int dialogId);
    }

    public static final int[] COLORS = {0xFF000000, 0xFF808080, 0xFFFFFFFF, 0xFFF44336, 0xFFFF9800,
            0xFFFFEB3B, 0xFF8BC34A, 0xFF4CAF50, 0xFF009688, 0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5,
            0xFF9C27B0, 0xFFE91E63, 0xFF795548, 0xFF607D8B};

    private int color;

    public static ColorPickerDialogFragment newInstance(int dialogId, String title, String okButtonText,
                                                        int initialColor, boolean showAlphaSlider) {
        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("title", title);
        args.putString("ok", okButtonText);
        args.putInt("color", initialColor);
        args.putBoolean("alpha", showAlphaSlider);
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        color = getArguments().getInt("color");
        getDialog().setTitle(getArguments().getString("title"));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(size / 2, size / 2, size / 2, size / 2);
        final View preview = new View(context);
        preview.setBackgroundColor(color);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(8);
        grid.setBackgroundColor(Color.LTGRAY);
        for (int i = 0; i < COLORS.length; i++) {
            final int rgb = COLORS[i] & 0xFFFFFF;
            View swatch = new View(context);
            swatch.setTag("swatch" + i);
            swatch.setBackgroundColor(COLORS[i]);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = (color & 0xFF000000) | rgb;
                    preview.setBackgroundColor(color);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = params.height = size;
            params.setMargins(2, 2, 2, 2);
            grid.addView(swatch, params);
        }
        root.addView(grid);
        root.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, size);
        SeekBar alpha = new SeekBar(context);
        alpha.setTag("alpha");
        alpha.setMax(255);
        alpha.setProgress(Color.alpha(color));
        alpha.setVisibility(getArguments().getBoolean("alpha") ? View.VISIBLE : View.GONE);
        alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                color = (progress << 24) | (color & 0xFFFFFF);
                preview.setBackgroundColor(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(alpha);
        Button ok = new Button(context);
        ok.setTag("ok");
        String okText = getArguments().getString("ok");
        ok.setText(okText != null ? okText : getString(android.R.string.ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ColorPickerDialogListener) getActivity()).onColorSelected(getArguments().getInt("id"), color);
                dismiss();
            }
        });
        root.addView(ok);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((ColorPickerDialogListener) getActivity()).onDialogDismissed(getArguments().getInt("id"));
        super.onDismiss(dialog);
    }
}
