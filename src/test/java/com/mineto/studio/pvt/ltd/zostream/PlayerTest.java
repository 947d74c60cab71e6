/*
 * Runs VideoPlayerActivity against two loopback servers. One is the API server with the sample
 * catalogue, for watch positions and episode lists. The other is a plain HTTP server that hands
 * out generated media and records each request's User-Agent. The clips are built in code: a silent
 * WAV for ordinary playback and a small WebM with one VP8 track for the quality panel. Tests start
 * the player through play, wait for ready or another state, then check what reached either server
 * or what the screen shows.
 */
package com.mineto.studio.pvt.ltd.zostream;

import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.rowTitles;
import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.View;
import android.widget.TextView;
import androidx.leanback.widget.ListRow;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import apiserver.ApiServer;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private ApiServer api;
    private HttpServer media;
    /**
     * Filled on the media server's own thread and read by the test, so each add holds its lock.
     */
    private final List<String> userAgents = new ArrayList<>();
    private String uid;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.tv();
        uid = AppTestSupport.signUp("viewer@example.com");
        api = ApiServer.start(AppTestSupport.sampleCatalogue().toString());
        // Clips are served by path; a 30-second WAV leaves room to seek to 1500 ms.
        Map<String, byte[]> clips = Map.of("/clip.wav", wav(30), "/clip.webm", webm());
        // Port 0 takes a free port on the loopback address; mediaUrl reads it back from the bound
        // address.
        media = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        media.createContext("/", exchange -> {
            synchronized (userAgents) {
                userAgents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            }
            byte[] clip = clips.get(exchange.getRequestURI().getPath());
            // The length is sent up front, so the body goes out with a fixed content length rather
            // than chunked.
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
        // 8000 samples a second of 16-bit mono: 30 seconds give 240,000 samples, 480,000 data
        // bytes, and 480,044 bytes with the 44-byte header.
        int samples = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own field: 36 header bytes plus the data.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        // fmt chunk: 16 bytes long, PCM format 1, one channel, 8000 Hz, 16000 bytes a second (8000
        // × 2), 2-byte blocks, 16 bits per sample.
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        // The sample bytes are left as the buffer's zeros, which is silence.
        return b.array();
    }

    /** A WebM file with one VP8 video track, 1024×576: a key frame every half second for two seconds. */
    private static byte[] webm() {
        byte[] frames = new byte[0];
        for (int ms = 0; ms < 2000; ms += 500) {
            // Each SimpleBlock holds track number 1 as a one-byte varint, its time in ms as two
            // big-endian bytes, the key-frame flag and four payload bytes; frames fall at 0, 500,
            // 1000 and 1500 ms.
            frames = concat(frames, element(0xA3, new byte[] {(byte) 0x81, (byte) (ms >> 8), (byte) ms, (byte) 0x80, 1, 2, 3, 4}));
        }
        // The EBML header names the webm doctype. The Segment holds Info, with a 1,000,000 ns
        // timecode scale so times are in ms and a duration of 2000. It also holds Tracks, with one
        // V_VP8 video track at 1024×576, and one Cluster at time 0 holding the frames.
        return concat(element(0x1A45DFA3, element(0x4282, "webm".getBytes(StandardCharsets.US_ASCII))),
                element(0x18538067, concat(
                        element(0x1549A966, concat(uint(0x2AD7B1, 1_000_000),
                                element(0x4489, ByteBuffer.allocate(8).putDouble(2000).array()))),
                        element(0x1654AE6B, element(0xAE, concat(uint(0xD7, 1), uint(0x73C5, 1), uint(0x83, 1),
                                element(0x86, "V_VP8".getBytes(StandardCharsets.US_ASCII)),
                                element(0xE0, concat(uint(0xB0, 1024), uint(0xBA, 576)))))),
                        element(0x1F43B675, concat(uint(0xE7, 0), frames)))));
    }

    /** An EBML element: its id, its size in eight bytes, its data. */
    private static byte[] element(int id, byte[] data) {
        ByteBuffer b = ByteBuffer.allocate(12 + data.length);
        // Writes the id's bytes from the highest non-zero one down, so 0x4282 gives two bytes and
        // 0xA3 gives one.
        for (int shift = 24; shift >= 0; shift -= 8) {
            if ((id >>> shift) != 0) {
                b.put((byte) (id >>> shift));
            }
        }
        // An eight-byte size varint: the top byte 0x01 marks the eight-byte length form, and the
        // low bytes hold the data length.
        b.putLong(0x0100000000000000L | data.length).put(data);
        return Arrays.copyOf(b.array(), b.position());
    }

    private static byte[] uint(int id, long value) {
        return element(id, ByteBuffer.allocate(8).putLong(value).array());
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    /** The player as DetailsActivity starts it. */
    private static ActivityController<VideoPlayerActivity> play(String url, String id, String season) {
        // eid is put as an explicit null string; s is the season id, empty for a film.
        Intent intent = new Intent().putExtra("url", url).putExtra("t", "River Song").putExtra("e", "")
                .putExtra("id", id).putExtra("eid", (String) null).putExtra("s", season).putExtra("type", "movie");
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    /** The player has been ready: the screen hides its loader then (and not again at the end). */
    private static boolean ready(VideoPlayerActivity player) {
        return player.findViewById(R.id.vid_loader).getVisibility() == View.GONE;
    }

    private String clipUrl() {
        return mediaUrl("/clip.wav");
    }

    private String mediaUrl(String path) {
        return "http://127.0.0.1:" + media.getAddress().getPort() + path;
    }

    @Test
    public void streamComesThroughTheDataSourceChainAndThePlayerGetsReady() {
        VideoPlayerActivity player = play(clipUrl(), "m1", "").get();
        waitUntil(() -> ready(player));
        // The first request to reach the media server carries the app's own user agent.
        assertEquals("ZoStream/1.0 (AndroidTV)", userAgents.get(0));
    }

    @Test
    public void leavingPostsTheWatchPosition() {
        ActivityController<VideoPlayerActivity> controller = play(clipUrl(), "m1", "");
        VideoPlayerActivity player = controller.get();
        waitUntil(() -> ready(player));
        // Playback is held at 1500 ms so the position posted on leaving is exact.
        player.videoPlayer.setPlayWhenReady(false);
        player.videoPlayer.seekTo(1500);
        // Destroying the screen sends the position to the API server, keyed by uid and title id.
        controller.pause().stop().destroy();
        waitUntil(() -> api.watchPosition(uid, "m1") != null);
        assertEquals(1500L, (long) api.watchPosition(uid, "m1"));
    }

    @Test
    public void choosingAnEpisodeInThePlaylistPlaysItsStream() {
        ActivityController<VideoPlayerActivity> controller = play(clipUrl(), "s1", "s1-1");
        VideoPlayerActivity player = controller.get();
        ListFragment playlist = (ListFragment) player.getSupportFragmentManager().findFragmentById(R.id.more_suggest);
        waitUntil(() -> !rowTitles(playlist).isEmpty());
        ListRow row = (ListRow) playlist.getAdapter().get(0);
        // Clicks the first item of the playlist's first row, which for season s1-1 is Episode 1.
        playlist.getOnItemViewClickedListener().onItemClicked(null, row.getAdapter().get(0), null, row);
        String episode = api.baseUrl() + "media/e1.mp4";
        // The current media item switches to the episode's served stream url.
        waitUntil(() -> player.videoPlayer.getCurrentMediaItem() != null
                && episode.equals(player.videoPlayer.getCurrentMediaItem().localConfiguration.uri.toString()));
        assertEquals("Episode 1", ((TextView) player.findViewById(R.id.episode)).getText().toString());
        controller.pause().stop().destroy();
        // The position is posted under the episode id e1, not the series id.
        waitUntil(() -> api.watchPosition(uid, "e1") != null);
    }

    @Test
    public void choosingAQualityInThePanelPlaysThatOneTrack() {
        // A VP8 decoder supporting up to 1920×1080 is registered so the WebM's video track can be
        // played.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.vp8").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_VP8, 1920, 1080))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        ShadowMediaCodec.addDecoder("test.vp8", new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        VideoPlayerActivity player = play(mediaUrl("/clip.webm"), "m1", "").get();
        waitUntil(() -> ready(player));
        ListFragment qualities = (ListFragment) player.getSupportFragmentManager().findFragmentById(R.id.quality_container);
        View settings = player.findViewById(R.id.setting_btn);
        settings.performClick();
        settings.performClick();
        settings.performClick();
        assertEquals(1, qualities.getAdapter().size());
        ListRow row = (ListRow) qualities.getAdapter().get(0);
        // The only entry is named from the track's 576-pixel height.
        assertEquals("576p", row.getAdapter().get(0));
        qualities.getOnItemViewClickedListener().onItemClicked(null, "576p", null, row);
        // Waits for more than a second of playback or an error, whichever comes first, so the
        // override is read after it has been applied.
        waitUntil(() -> player.videoPlayer.getCurrentPosition() > 1000 || player.videoPlayer.getPlayerError() != null);
        DefaultTrackSelector selector = (DefaultTrackSelector) player.videoPlayer.getTrackSelector();
        DefaultTrackSelector.SelectionOverride chosen = selector.getParameters().getSelectionOverride(0,
                selector.getCurrentMappedTrackInfo().getTrackGroups(0));
        // The override picks group 0, track 0: the one video track in the file.
        assertEquals(new DefaultTrackSelector.SelectionOverride(0, 0), chosen);
        assertNull(player.videoPlayer.getPlayerError());
    }

    @Test
    public void unreachableStreamShowsTheErrorDialog() throws Exception {
        int closedPort;
        // Binding to port 0 and closing at once leaves a loopback port with no listener, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        play("http://127.0.0.1:" + closedPort + "/clip.wav", "m1", "");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dgtext);
        // The player's error is shown as the network message in the dialog's dgtext view.
        assertEquals("Network error. Check your internet connection.", message.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
