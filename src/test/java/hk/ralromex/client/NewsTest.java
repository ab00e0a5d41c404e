/*
 * Covers the news list reached from the home menu, its detail screen and the PDF download.
 * openNews taps the news menu cell and waits for three rows and the pager adapter; openDetail taps
 * a row's cover. The PDF tests either grant storage permissions first or leave them ungranted.
 * They fake the end of the download with broadcasts that carry the id the detail screen keeps in
 * its static downloadId.
 */
package hk.ralromex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import hk.ralromex.client.activity.MainActivity;
import hk.ralromex.client.activity.NewsActivity;
import hk.ralromex.client.activity.NewsDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

public class NewsTest extends AppTestBase {

    /** Taps the menu cell showing this title. */
    static void tapMenu(View root, String title) {
        List<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitively on contained text. The first match's
        // parent is the cell that takes the click, and the cast holds because found is an
        // ArrayList.
        root.findViewsWithText((ArrayList<View>) found, title, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    private NewsActivity openNews() throws Exception {
        MainActivity main = home("91234567");
        tapMenu(main.mainViewPager, main.getString(R.string.title_news));
        NewsActivity news = launch(nextStarted());
        // Both the rows and the pager adapter load after start-up, so the method waits for both.
        waitUntil(() -> news.newsRecyclerView.getChildCount() == 3 && news.newsPagerAdapter != null);
        return news;
    }

    private NewsDetailActivity openDetail(NewsActivity news, int row) throws Exception {
        news.newsRecyclerView.getChildAt(row).findViewById(R.id.news_cover).performClick();
        return launch(nextStarted());
    }

    @Test
    public void newsListShowsEstateNewsAndRefreshes() throws Exception {
        NewsActivity news = openNews();
        String date = news.getString(R.string.news_provide_date);
        View first = news.newsRecyclerView.getChildAt(0);
        // A row's texts are the category, the title, the body, and then the date label joined to
        // the date.
        assertEquals(List.of("Tower 2", "Water cut", "Fresh water to Tower 2 stops on Wednesday 14:00-16:00.", date + "2024-05-08"), texts(first));
        assertEquals("Fire drill", texts(news.newsRecyclerView.getChildAt(2)).get(1));
        ImageView thumb = first.findViewById(R.id.news_thumb);
        waitUntil(() -> thumb.getDrawable() != null);

        // The two lists run in parallel: index 0 pairs the select-all label with an empty value,
        // and each later index pairs a block label with its id.
        assertEquals(List.of(news.getString(R.string.news_select_all), "Tower 1", "Tower 2", "Block A"), news.categoryIds);
        assertEquals(List.of("", "11", "12", "21"), news.categoryNames);
        List<String> menu = new ArrayList<>();
        // The news screen's menu pager shows the main screen's tab groups, flattened in order.
        MainActivity.instance.tabGroups.forEach(menu::addAll);
        assertEquals(menu, texts(news.newsViewPager));

        // A downward pull empties the list and loads it again, once.
        news.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        news.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 600, 0));
        // The list is emptied at once, before the reload completes.
        assertEquals(0, news.newsRecyclerView.getChildCount());
        waitUntil(() -> !news.swipeRefreshLayout.isRefreshing());
        // The count is still three afterwards, so the reload replaced the rows instead of adding
        // to them.
        assertEquals(3, news.newsRecyclerView.getChildCount());
        assertEquals("Water cut", texts(news.newsRecyclerView.getChildAt(0)).get(1));
    }

    @Test
    public void rowOpensDetailWithBannerAndPdfButtonOnlyWhenGiven() throws Exception {
        NewsActivity news = openNews();
        // Row 1 is the item with a banner and a PDF, and the button text ends with the file size.
        NewsDetailActivity detail = openDetail(news, 1);
        assertEquals("Lift maintenance", detail.titleText.getText().toString());
        assertEquals("Lift 2 of Tower 1 is serviced on Monday 10:00-12:00.", detail.contentText.getText().toString());
        waitUntil(() -> detail.bannerImage.getDrawable() != null);
        assertEquals(View.VISIBLE, detail.pdfButton.getVisibility());
        assertEquals(detail.getString(R.string.news_detail_pdf_title) + " (1 KB)", detail.pdfButton.getText().toString());

        NewsDetailActivity plain = openDetail(news, 0);
        assertEquals("Water cut", plain.titleText.getText().toString());
        // Row 0 has neither, so both the banner and the whole PDF button cover are gone.
        assertEquals(View.GONE, plain.bannerImage.getVisibility());
        assertEquals(View.GONE, plain.pdfButtonCover.getVisibility());
    }

    @Test
    public void pdfDownloadOpensViewerOnItsOwnCompletion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both permissions first sends the tap straight to the download; the last test
        // covers the ungranted path.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        NewsDetailActivity detail = openDetail(openNews(), 1);
        detail.pdfButton.performClick();
        assertTrue(detail.dialog.isShowing());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(NewsDetailActivity.downloadId));
        assertEquals("https://app.estate-portal.example/media/news301.pdf", request.getUri().toString());
        File file = new File(request.getDestination().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Download"), file.getParentFile());
        // The file goes into the public Download folder, named news_ followed by eight digits, an
        // underscore and six digits.
        assertTrue(file.getName(), file.getName().matches("news_\\d{8}_\\d{6}\\.pdf"));

        // A completion for another id must be ignored: the dialog stays up and no viewer starts.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, NewsDetailActivity.downloadId + 1));
        waitUntil(() -> true);
        assertTrue(detail.dialog.isShowing());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // The request is marked successful before its own completion broadcast is sent.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, NewsDetailActivity.downloadId));
        Intent viewer = nextStarted();
        assertFalse(detail.dialog.isShowing());
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The viewer receives a content URI built from the provider authority and the file's
        // absolute path, and read permission on it.
        assertEquals("content://hk.ralromex.client.provider" + file.getAbsolutePath(), viewer.getDataString());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void pdfTapWithoutPermissionAsksForIt() throws Exception {
        NewsDetailActivity detail = openDetail(openNews(), 1);
        // The last request is saved first, so the check below can tell that the tap made a new
        // one.
        Object asked = shadowOf(MainActivity.instance).getLastRequestedPermission();
        detail.pdfButton.performClick();
        // No dialog was ever created, so no download began.
        assertNull(detail.dialog);
        assertNotSame(asked, shadowOf(MainActivity.instance).getLastRequestedPermission());
        // The request goes through the main screen's instance and asks for write and then read, in
        // that order.
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                List.of(shadowOf(MainActivity.instance).getLastRequestedPermission().requestedPermissions));
    }
}
