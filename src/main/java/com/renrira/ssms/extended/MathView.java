/*
 * Renders text containing TeX in a WebView by rebuilding a whole HTML page around it and loading
 * that page. Each setter stores its value and calls render, so every change reloads the page with
 * all four current settings. MathJax is loaded by a script tag and typesets the body after the
 * page loads.
 */
package com.renrira.ssms.extended;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view that shows text with TeX formulas (between \( \) or $ $ inline, \[ \] or $$ $$ as
 * blocks), typeset by MathJax, in the given colour, size and alignment.
 */
public class MathView extends WebView {

    /**
     * Fetched over the network on each render, so formulas typeset only when it loads; otherwise
     * the raw TeX stays visible.
     */
    private static final String MATHJAX_URL = "https://cdn.jsdelivr.net/npm/mathjax@3/es5/tex-mml-chtml.js";

    /**
     * Defaults that apply until a setter runs: empty text, black, 16 px, left-aligned.
     */
    private String displayText = "";
    private int textColor = Color.BLACK;
    private int textSize = 16;
    private String textAlign = "left";

    public MathView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MathJax runs as JavaScript, so without this the TeX would stay untypeset.
        getSettings().setJavaScriptEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    public void setDisplayText(String text) {
        // null is shown as an empty page rather than the text "null".
        displayText = text == null ? "" : text;
        render();
    }

    public void setTextColor(int color) {
        textColor = color;
        render();
    }

    /** Text size in CSS pixels. */
    public void setTextSize(int size) {
        textSize = size;
        render();
    }

    /** A CSS text-align value: "left", "center", "right" or "justify". */
    public void setTextAlign(String align) {
        textAlign = align == null ? "left" : align;
        render();
    }

    private void render() {
        // Keeps only the RGB bits and drops alpha; for example, Color.BLACK (0xFF000000) gives
        // "#000000".
        String color = String.format("#%06X", 0xFFFFFF & textColor);
        // The config adds $ $ as an inline delimiter alongside \( \). The Java "\\\\(" becomes the
        // JS string "\\(", which is the two characters \(.
        String html = "<!DOCTYPE html><html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<script>window.MathJax = {tex: {inlineMath: [['$', '$'], ['\\\\(', '\\\\)']]}};</script>"
                + "<script async src=\"" + MATHJAX_URL + "\"></script>"
                + "<style>body{margin:0;padding:0;background:transparent;color:" + color
                + ";font-size:" + textSize + "px;text-align:" + textAlign + ";}</style>"
                + "</head><body>" + displayText + "</body></html>";
        loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
    }
}
