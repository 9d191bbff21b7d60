/*
 * Tests the parallax scroll view, the parallax list view and the web view that reports reaching
 * the bottom. inflate() lets a test use raw toolkit: attributes: it writes the tag into a
 * temporary project, compiles and links it with aapt2, and inflates the binary layout from the
 * built apk. The camera test uses the same helper. Layers are plain views of fixed height,
 * scrolling is done with scrollTo, and the looper is idled before positions are checked.
 */
package com.selbetia.toolkit.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.XmlBlock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The toolkit's scrolling views, with their raw layout attributes. */
@RunWith(RobolectricTestRunner.class)
public class iM3ScrollViewsTest {

    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Inflates a tag with raw "toolkit:" attributes as an app's layout has them, compiled by aapt2. */
    static View inflate(Activity activity, String tag) throws Exception {
        File dir = Files.createTempDirectory("layout").toFile();
        new File(dir, "res/layout").mkdirs();
        // The namespace is inserted after the first space, so the tag must carry at least one
        // attribute. Without one, the tag would get no toolkit namespace.
        Files.write(new File(dir, "res/layout/tag.xml").toPath(), tag.replaceFirst(" ",
                " xmlns:toolkit=\"http://schemas.android.com/apk/lib/com.selbetia.toolkit\" ").getBytes("UTF-8"));
        // aapt2 link needs a manifest with a package, even an empty one.
        Files.write(new File(dir, "manifest.xml").toPath(), "<manifest package=\"layout.tag\"/>".getBytes("UTF-8"));
        for (String command : new String[] {"aapt2 compile --dir res -o res.zip",
                "aapt2 link -o tag.apk --manifest manifest.xml -R res.zip"}) {
            // Each command's text serves as the failure message, so a nonzero exit names the step
            // that failed. aapt2 must be on the PATH.
            assertEquals(command, 0, new ProcessBuilder(command.split(" ")).directory(dir).inheritIO().start().waitFor());
        }
        try (ZipFile apk = new ZipFile(new File(dir, "tag.apk"))) {
            ZipEntry xml = apk.getEntry("res/layout/tag.xml");
            // The array is sized from the zip entry, and readFully fills all of it or throws.
            byte[] bytes = new byte[(int) xml.getSize()];
            new DataInputStream(apk.getInputStream(xml)).readFully(bytes);
            // XmlBlock parses the compiled binary XML. A null root returns the tag's own view,
            // unattached.
            return LayoutInflater.from(activity).inflate(new XmlBlock(bytes).newParser(), null);
        }
    }

    /**
     * The minimum height and the layout height are both set, so the block measures exactly height
     * pixels tall.
     */
    private View block(int height) {
        View view = new View(mActivity);
        view.setMinimumHeight(height);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    @Test
    public void parallaxScrollViewMovesLayerAtItsFactorAndReportsScrolls() throws Exception {
        iM3ParallaxScrollView scrollView = (iM3ParallaxScrollView) inflate(mActivity,
                "<com.selbetia.toolkit.views.iM3ParallaxScrollView toolkit:parallaxOffsetLayer0=\"0.5\"/>");
        View background = block(400);
        View content = block(2000);
        scrollView.addView(background);
        scrollView.addView(content);
        for (int i = 0; i < 4; i++) {
            scrollView.addView(block(10));      // a sixth layer takes the default factor
        }
        final List<String> scrolls = new ArrayList<>();
        // Each scrollTo reports once, with the old and new top.
        scrollView.addOnScrollListener((source, l, t, oldl, oldt) -> scrolls.add(oldt + "->" + t));
        mActivity.setContentView(scrollView);
        ShadowLooper.idleMainLooper();

        // With factor 0.5 the background moves at half the scroll speed, while the content keeps
        // its place.
        scrollView.scrollTo(0, 100);
        ShadowLooper.idleMainLooper();
        assertEquals(50, background.getTop());   // half the scroll: it moves up at half speed
        assertEquals(0, content.getTop());
        scrollView.scrollTo(0, 140);
        ShadowLooper.idleMainLooper();
        // 140 × 0.5 = 70.
        assertEquals(70, background.getTop());
        assertEquals("[0->100, 100->140]", scrolls.toString());
    }

    @Test
    public void parallaxListViewPlacesLayersAroundTheRows() throws Exception {
        // layers 0 and 1 above the rows, the rows on layer 2, the footer children on layers 3 and 4
        iM3ParallaxListView listView = (iM3ParallaxListView) inflate(mActivity,
                "<com.selbetia.toolkit.views.iM3ParallaxListView toolkit:listLayer=\"2\" toolkit:parallaxOffsetLayer3=\"0.5\"/>");
        // With listLayer 2, the first two blocks go into the header. The rows take layer 2, and
        // the last two blocks go into the footer.
        View[] layers = {block(100), block(100), block(100), block(100)};
        for (View layer : layers) {
            listView.addView(layer);
        }
        listView.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        mActivity.setContentView(listView);
        ShadowLooper.idleMainLooper();

        View header = (View) layers[0].getParent();
        View footer = (View) layers[2].getParent();
        assertSame(header, layers[1].getParent());
        assertSame(footer, layers[3].getParent());
        assertTrue(header.getBottom() <= footer.getTop());
        // The footer's positive top, halved and negated, is the drift of the first footer child.
        assertEquals(-footer.getTop() / 2, layers[2].getTop());   // layer 3 drifts at half speed
        // The second footer child has no factor set and stays at 0.
        assertEquals(0, layers[3].getTop());
    }

    @Test
    public void webViewReportsReachingTheBottom() {
        iM3ScrollBottomWebView webView = new iM3ScrollBottomWebView(mActivity) {
            @Override
            public int getContentHeight() {
                return 1000;   // the page's height in CSS pixels, as the web engine measures it
            }
        };
        final List<String> ends = new ArrayList<>();
        webView.setOnEndReachedListener(() -> ends.add("end"));
        mActivity.setContentView(webView);
        ShadowLooper.idleMainLooper();
        // The content height in CSS pixels times the density gives device pixels, and subtracting
        // the view height gives the deepest scroll. For example, density 1.0 and a 600 px tall
        // view give an end of 400.
        int end = (int) (1000 * mActivity.getResources().getDisplayMetrics().density) - webView.getHeight();

        // One pixel short of the end fires nothing. Reaching the end exactly fires the listener
        // once.
        webView.scrollTo(0, end - 1);
        assertTrue(ends.isEmpty());
        webView.scrollTo(0, end);
        assertEquals(1, ends.size());
    }
}
