/*
 * Stand-in for the album picker library's screen (not served by any registry): it shows the given
 * titles and asks the system document picker for several images. More than the maximum shows the
 * limit message and keeps the first ones; fewer than the minimum shows the nothing-selected
 * message, hands back none and opens the document picker again.
 */
package picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

public class ImagePickerActivity extends Activity {

    static final String MAX_COUNT = "max_count";
    static final String MIN_COUNT = "min_count";
    static final String TITLE = "title";
    static final String ALL_VIEW_TITLE = "all_view_title";
    static final String LIMIT_REACHED_TEXT = "limit_reached_text";
    static final String NOTHING_SELECTED_TEXT = "nothing_selected_text";

    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(TITLE));
        if (getActionBar() != null) {
            getActionBar().setSubtitle(getIntent().getStringExtra(ALL_VIEW_TITLE));
        }
        if (savedInstanceState == null) {
            pick();
        }
    }

    private void pick() {
        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(pick, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int max = getIntent().getIntExtra(MAX_COUNT, Integer.MAX_VALUE);
        if (uris.size() > max) {
            Toast.makeText(this, getIntent().getStringExtra(LIMIT_REACHED_TEXT), Toast.LENGTH_SHORT).show();
            uris = new ArrayList<>(uris.subList(0, max));
        }
        if (uris.size() < getIntent().getIntExtra(MIN_COUNT, 1)) {
            Toast.makeText(this, getIntent().getStringExtra(NOTHING_SELECTED_TEXT), Toast.LENGTH_SHORT).show();
            pick();
            return;
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ImagePicker.INTENT_PATH, uris));
        finish();
    }
}
