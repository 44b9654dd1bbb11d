/*
 * Points external storage at a temporary folder and grants write permission, so the diseases
 * screen can copy a PDF into Downloads. It waits until the list's adapter is set, then checks that
 * there are 36 rows and that row 4 is named Community Acquired Pneumonia. Tapping that row's view
 * button must start an ACTION_VIEW intent for application/pdf with a content URI, and must leave a
 * Downloads file that matches the raw resource doc_05 byte for byte.
 */
package com.ralvoria.spera.diseasesscreen.controller;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralvoria.spera.R;
import com.ralvoria.spera.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiseasesActivityTest {

    @Test
    public void listsTheDiseasesAndOpensARowsPdf() throws Exception {
        // A device's public Downloads folder lies in its external storage, and the user has let
        // the app write there; the test host sets both up.
        Path storage = Files.createTempDirectory("storage");
        // Both roots share the temporary folder, so Downloads resolves to a subfolder of it.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The temporary folder starts empty, so Downloads has to be created before anything can be
        // copied into it.
        downloads.mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DiseasesActivity activity = Robolectric.buildActivity(DiseasesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.diseases);
        // The adapter is set after setup returns, so the test polls for it.
        Screens.idleUntil(() -> list.getAdapter() != null);
        assertEquals(36, list.getAdapter().getItemCount());

        // RecyclerView only creates view holders for rows that are laid out, so row 4 is scrolled
        // into view first.
        list.scrollToPosition(4);
        Screens.idleUntil(() -> list.findViewHolderForAdapterPosition(4) != null);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(4);
        assertEquals("Community Acquired Pneumonia", ((TextView) row.itemView.findViewById(R.id.diseasesname)).getText().toString());
        row.itemView.findViewById(R.id.viewbutton).performClick();

        Intent view = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The PDF is offered through a content URI, not a file path.
        assertEquals("content", view.getData().getScheme());
        // The copy's name is the row title with spaces turned into underscores plus ".pdf":
        // "Community Acquired Pneumonia" becomes "Community_Acquired_Pneumonia.pdf".
        byte[] copied = Files.readAllBytes(new File(downloads, "Community_Acquired_Pneumonia.pdf").toPath());
        try (InputStream raw = activity.getResources().openRawResource(R.raw.doc_05)) {
            // The copy must equal the raw resource exactly, byte for byte.
            assertArrayEquals(raw.readAllBytes(), copied);
        }
    }
}
