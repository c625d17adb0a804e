/*
 * Runs an input method whose panel is a WebView showing a bundled HTML page, and commits the
 * sticker the user picks to the host app as a content URI. When the page finishes loading, and
 * each time input starts in an editor that accepts the sticker MIME type, the pack data and a
 * provider base URI are passed to the page's JavaScript ready function. The page answers by
 * navigating to special URLs, which the WebViewClient intercepts to commit a sticker, delete one
 * and refresh, or switch back to the previous keyboard. The webView field is set only in
 * onCreateInputView, so pushes rely on that having run first.
 */
package com.fenvatro.appstatussaver.wastickers.Config;

import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.sticker.ui.sticker.provider.StickerContentProvider;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import v7.StickerPackInstaller;

public class StickerKeyboard extends InputMethodService {

    private View keyboardView;
    private WebView webView;

    private void sendStickersToWebView() {
        String packData = StickerPackInstaller.getPackData(getApplicationContext());
        Uri avatarUri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(StickerContentProvider.AUTHORITY)
                .appendPath("stickers_asset")
                .build();


        // String.valueOf turns a null pack into the text "null" instead of throwing, and both
        // values are escaped so quotes or backslashes cannot end the single-quoted literals.
        webView.loadUrl("javascript:ready('" + toJsStringContent(String.valueOf(packData))
                + "','" + toJsStringContent(String.valueOf(avatarUri)) + "')");
    }

    private static String toJsStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // A char is at most 0xFFFF, so %04x always gives four hex digits; a surrogate pair
                // becomes two escapes, which JavaScript rejoins.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public void switchToLastKeyboard() {
        // Each missing piece throws into the single catch, which logs and leaves this keyboard
        // showing.
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager == null)
                throw new Exception();

            // getWindow() returns the IME's dialog; its own getWindow() gives the Window whose
            // token identifies this input method.
            Window window = getWindow().getWindow();
            if (window == null)
                throw new Exception();

            WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs == null)
                throw new Exception();

            manager.switchToLastInputMethod(attrs.token);
        } catch (Throwable e) {
            Log.e("WSticker", "cannot set the previous input method:");
        }
    }

    public void commitSticker(String stickerUri) {
        // The ClipDescription carries the sticker MIME type from resources; the result of
        // commitContent is ignored, so a refusal by the editor goes unreported.
        InputContentInfoCompat inputContentInfo = new InputContentInfoCompat(
                Uri.parse(stickerUri),
                new ClipDescription("Sticker", new String[]{getString(R.string.mime_type)}),
                null);

        InputConnection inputConnection = getCurrentInputConnection();
        EditorInfo editorInfo = getCurrentInputEditorInfo();

        // from API 25 on, the receiving app is granted read access to the sticker URI
        int flags = Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1
                ? 0
                : InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;

        InputConnectionCompat.commitContent(inputConnection, editorInfo, inputContentInfo, flags, null);
    }

    @Override
    public View onCreateInputView() {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height = metrics.heightPixels;

        keyboardView = getLayoutInflater().inflate(R.layout.keyboard_view, null);
        WebView.setWebContentsDebuggingEnabled(true);

        webView = keyboardView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        // The WebView takes 45% of the screen height, e.g. 2000 px gives 900 px.
        webView.getLayoutParams().height = (int) (height * 0.45);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                sendStickersToWebView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true for every URL stops the WebView from navigating, so these URLs
                // serve only as commands from the page.
                if (url.startsWith("content://")) {
                    commitSticker(url);
                } else if (url.startsWith("action://delete/")) {
                    String stickerName = url.replace("action://delete/", "");
                    StickerPackInstaller.deleteSticker(getApplicationContext(), stickerName);
                    sendStickersToWebView();

                } else if (url.equals("action://keyboard")) {
                    switchToLastKeyboard();
                } else if (url.equals("src://image")) {
                    switchToLastKeyboard();
                }
                return true;
            }
        });

        // Loading finishes asynchronously and onPageFinished then sends the first data.
        webView.loadUrl("file:///android_asset/index.html");

        return keyboardView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        boolean isMimeTypeSupported = false;
        for (String mimeType : EditorInfoCompat.getContentMimeTypes(info)) {
            if (ClipDescription.compareMimeTypes(mimeType, getString(R.string.mime_type))) {
                isMimeTypeSupported = true;
            }
        }

        if (!isMimeTypeSupported) {
            switchToLastKeyboard();
        } else {
            sendStickersToWebView();
        }
    }
}
