package com.mineto.studio.pvt.ltd.zostream;

import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.rowTitles;
import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.leanback.widget.ListRow;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import apiserver.ApiServer;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private ApiServer api;
    private HttpServer media;
    private final List<String> userAgents = new ArrayList<>();
    private String uid;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.tv();
        uid = AppTestSupport.signUp("viewer@example.com");
        api = ApiServer.start(AppTestSupport.sampleCatalogue().toString());
        byte[] clip = wav(30);
        media = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        media.createContext("/clip.wav", exchange -> {
            synchronized (userAgents) {
                userAgents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            }
            exchange.sendResponseHeaders(200, clip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(clip);
            }
        });
        media.start();
    }

    @After
    public void tearDown() {
        api.close();
        media.stop(0);
    }

    /** Silence, 8 kHz mono, as a WAV file. */
    private static byte[] wav(int seconds) {
        int samples = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        return b.array();
    }

    /** The player as DetailsActivity starts it. */
    private static ActivityController<VideoPlayerActivity> play(String url, String id, String season) {
        Intent intent = new Intent().putExtra("url", url).putExtra("t", "River Song").putExtra("e", "")
                .putExtra("id", id).putExtra("eid", (String) null).putExtra("s", season).putExtra("type", "movie");
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    /** The player has been ready: the screen hides its loader then (and not again at the end). */
    private static boolean ready(VideoPlayerActivity player) {
        return player.findViewById(R.id.vid_loader).getVisibility() == View.GONE;
    }

    private String clipUrl() {
        return "http://127.0.0.1:" + media.getAddress().getPort() + "/clip.wav";
    }

    @Test
    public void streamComesThroughTheDataSourceChainAndThePlayerGetsReady() {
        VideoPlayerActivity player = play(clipUrl(), "m1", "").get();
        waitUntil(() -> ready(player));
        assertEquals("ZoStream/1.0 (AndroidTV)", userAgents.get(0));
    }

    @Test
    public void leavingPostsTheWatchPosition() {
        ActivityController<VideoPlayerActivity> controller = play(clipUrl(), "m1", "");
        VideoPlayerActivity player = controller.get();
        waitUntil(() -> ready(player));
        player.videoPlayer.setPlayWhenReady(false);
        player.videoPlayer.seekTo(1500);
        controller.pause().stop().destroy();
        waitUntil(() -> api.watchPosition(uid, "m1") != null);
        assertEquals(1500L, (long) api.watchPosition(uid, "m1"));
    }

    @Test
    public void choosingAnEpisodeInThePlaylistPlaysItsStream() {
        VideoPlayerActivity player = play(clipUrl(), "s1", "s1-1").get();
        ListFragment playlist = (ListFragment) player.getSupportFragmentManager().findFragmentById(R.id.more_suggest);
        waitUntil(() -> !rowTitles(playlist).isEmpty());
        ListRow row = (ListRow) playlist.getAdapter().get(0);
        playlist.getOnItemViewClickedListener().onItemClicked(null, row.getAdapter().get(0), null, row);
        String episode = api.baseUrl() + "media/e1.mp4";
        waitUntil(() -> player.videoPlayer.getCurrentMediaItem() != null
                && episode.equals(player.videoPlayer.getCurrentMediaItem().localConfiguration.uri.toString()));
        assertEquals("Episode 1", ((TextView) player.findViewById(R.id.episode)).getText().toString());
    }

    @Test
    public void choosingAQualitySetsItOnTheTrackSelector() {
        VideoPlayerActivity player = play(clipUrl(), "m1", "").get();
        DefaultTrackSelector selector = (DefaultTrackSelector) player.videoPlayer.getTrackSelector();
        ListFragment qualities = (ListFragment) player.getSupportFragmentManager().findFragmentById(R.id.quality_container);
        TrackGroupArray groups = new TrackGroupArray(new TrackGroup(
                new Format.Builder().setHeight(720).build(), new Format.Builder().setHeight(1080).build()));
        qualities.bindQuality(new String[] {"720p", "1080p"}, 0, selector.buildUponParameters(), selector, 0, groups, qualities);
        waitUntil(() -> true);
        ListRow row = (ListRow) qualities.getAdapter().get(qualities.getAdapter().size() - 1);
        qualities.getOnItemViewClickedListener().onItemClicked(null, "1080p", null, row);
        DefaultTrackSelector.SelectionOverride chosen = selector.getParameters().getSelectionOverride(0, groups);
        assertEquals(new DefaultTrackSelector.SelectionOverride(0, 0, 1), chosen);
    }

    @Test
    public void unreachableStreamShowsTheErrorDialog() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        play("http://127.0.0.1:" + closedPort + "/clip.wav", "m1", "");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dgtext);
        assertEquals("Network error. Check your internet connection.", message.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
