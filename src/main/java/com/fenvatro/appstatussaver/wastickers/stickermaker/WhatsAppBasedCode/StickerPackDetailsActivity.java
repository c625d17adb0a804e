/*
 * Opens from an intent carrying a store pack's identifier and looks the pack up in the in-memory
 * repository once start-up and the repository are initialized. It then fills a four-column grid
 * with the pack's stickers. The add button builds the messenger's enable-pack intent, which points
 * back at StoreStickerProvider, and that provider then serves the pack's metadata and files. If no
 * app handles the intent, a toast appears instead of a crash.
 */
package com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.fenvatro.appstatussaver.R;

import repository.StickerPackRepository;
import startup.StartupInitializer;

/**
 * Shows one store pack (extra "sticker_pack" = its identifier): name, publisher, all its
 * stickers in a grid, and a button sending the enable-pack intent. Finishes when no pack matches.
 */
public class StickerPackDetailsActivity extends BaseBackActivity {
    public static final String EXTRA_STICKER_PACK_DATA = "sticker_pack";
    public static final String EXTRA_SHOW_UP_BUTTON = "show_up_button";
    /**
     * Request code passed with the enable-pack intent.
     */
    private static final int ADD_PACK = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPack finds nothing until init has loaded the saved packs, so both initializers must
        // run before the lookup.
        StartupInitializer.initialize(this);
        StickerPackRepository.init(this);
        StickerPack pack = StickerPackRepository.getPack(getIntent().getStringExtra(EXTRA_STICKER_PACK_DATA));
        // A missing extra and an unknown identifier both give null here. Finishing before
        // setContentView means no screen is inflated without a pack.
        if (pack == null) {
            finish();
            return;
        }
        setContentView(R.layout.loader_activity_sticker_pack_details);
        if (getSupportActionBar() != null) {
            // The up arrow shows only when the caller passed EXTRA_SHOW_UP_BUTTON as true, because
            // an absent extra defaults to false.
            getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra(EXTRA_SHOW_UP_BUTTON, false));
            getSupportActionBar().setTitle(pack.name);
        }
        ((TextView) findViewById(R.id.pack_name)).setText(pack.name);
        ((TextView) findViewById(R.id.author)).setText(pack.publisher);
        BottomFadingRecyclerView grid = findViewById(R.id.sticker_list);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter gets the drawable for stickers that fail to load, plus the cell size and
        // padding in pixels from resources.
        grid.setAdapter(new StickerPackImageAdapter(getLayoutInflater(), R.drawable.sticker_error,
                getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding), pack));
        findViewById(R.id.add_to_whatsapp_button).setOnClickListener(v -> addPack(pack));
    }

    /** The same enable-pack intent the store list sends. */
    private void addPack(StickerPack pack) {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", pack.identifier);
        // The messenger will query this authority for the pack, so it must be
        // StoreStickerProvider's, whose metadata rows carry the same identifier.
        intent.putExtra("sticker_pack_authority", StoreStickerProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", pack.name);
        try {
            // ActivityNotFoundException means no installed app handles the action, so the user
            // gets a toast instead.
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }
}
