/*
 * Checks SelectedFilePath.getPath against a fake media provider and a registered media documents
 * provider. File URIs give their path, and media and media-document URIs for id 7 resolve through
 * the provider's single row. Unknown ids, unknown providers and http URIs give null.
 */
package com.renrolin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class SelectedFilePathTest {

	/** The media store: one picture, id 7. */
	private static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Builds the cursor from the caller's projection and adds one single-value row, so the
		 * projection must have exactly one column; with selection args the row appears only when
		 * the first arg is "7", and without args it always appears.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (args == null || args[0].equals("7")) {
				cursor.addRow(new Object[]{"/sdcard/DCIM/seven.png"});
			}
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void filesMediaAndMediaDocumentsGiveTheirPathOthersNull() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowContentResolver.registerProviderInternal("media", new Media());
		ProviderInfo documents = new ProviderInfo();
		documents.authority = "com.android.providers.media.documents";
		documents.packageName = "com.android.providers.media";
		documents.name = "MediaDocumentsProvider";
		// The PROVIDER_INTERFACE intent filter is what makes DocumentsContract treat this
		// authority as a documents provider, so its URIs count as document URIs.
		shadowOf(context.getPackageManager()).addOrUpdateProvider(documents);
		shadowOf(context.getPackageManager()).addIntentFilterForProvider(new ComponentName(documents.packageName, documents.name),
				new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));

		assertEquals("/data/pic.png", SelectedFilePath.getPath(context, Uri.parse("file:///data/pic.png")));
		assertEquals("/sdcard/DCIM/seven.png", SelectedFilePath.getPath(context, Uri.parse("content://media/external/images/media/7")));
		assertEquals("/sdcard/DCIM/seven.png", SelectedFilePath.getPath(context,
				DocumentsContract.buildDocumentUri(documents.authority, "image:7")));
		// Id 8 matches no row in the fake provider, so the expected path is null; an authority
		// nothing serves and an http URI are also expected to give null.
		assertNull(SelectedFilePath.getPath(context, DocumentsContract.buildDocumentUri(documents.authority, "image:8")));
		assertNull(SelectedFilePath.getPath(context, Uri.parse("content://no.such.provider/1")));
		assertNull(SelectedFilePath.getPath(context, Uri.parse("http://example.com/pic.png")));
	}
}
