/*
 * Fetches encoded image bytes for Fresco on a background executor, choosing the source from the
 * URI host. A localhost URI reads cover art embedded in an audio file's tag, and a thumbnail URI
 * reads a MediaStore thumbnail or the file itself. Any other host goes through the app's HTTP or
 * SPDY request stack. createFetchState builds the XiamiFetchState that fetch and submitFetch rely
 * on, and each path ends by passing a stream to callback.onResponse or an error to
 * callback.onFailure, with cancellation wired per request through the producer context.
 */
package com.selvanix.music.image.fresco.fatcher;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.selvanix.basic.rtenviroment.RuntimeEnvironment;
import com.selvanix.core.audio.Tag;
import com.selvanix.core.audio.Tagger;
import com.selvanix.core.network.DefaultStreamFactory;
import com.selvanix.core.network.config.NetworkConfig;
import com.selvanix.core.network.connect.ConnectionEndInfo;
import com.selvanix.core.network.connect.ConnectionListener;
import com.selvanix.core.network.http.HTTPConnectionProtocol;
import com.selvanix.core.network.http.XiaMiHttpRequest;
import com.selvanix.core.network.reachepolicy.ReachablePolicyGroup;
import com.selvanix.core.network.request.WebRequest;
import com.selvanix.core.network.spdy.XiamiSpdyRequest;
import com.selvanix.music.download.download.ExtendConfig;
import com.selvanix.music.download.download.bandwidth.BandwidthLimitedStreamFactory;
import com.selvanix.music.util.ContextUtil;
import com.selvanix.music.util.NetworkUtil2;
import com.selvanix.music.util.logtrack.LogTrack;

import io.reactivex.annotations.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class XiamiNetworkFetcher extends BaseNetworkFetcher{

    private final ExecutorService executor = new PriorityThreadPoolExecutor(4);

    /**
     * Shared by every network request; only the header check has logic, and the other hooks are
     * left empty.
     */
    private ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public boolean ignoreTotalResponseData() {
            return false;
        }

        @Override
        public void connectionStart() {

        }

        @Override
        public void connectionRedirect(String url) {

        }

        @Override
        public boolean isConnectionHeadsError(Map headers, int response) {
            // Integer division makes any status from 200 to 399 count as success: 304/200 is 1,
            // while 404/200 is 2 and 199/200 is 0, both errors.
            return response/200!=1;
        }

        @Override
        public void connectionProgress(int currentSize, int totalSize, byte[] dataBuffer, int dataSize) throws IOException {

        }

        @Override
        public void connectionEnd(ConnectionEndInfo endInfo, Object ref, int priority) {
        }
    };

    @Override
    public FetchState createFetchState(Consumer consumer, ProducerContext context) {
        return newFetchState(consumer,context);
    }

    @Override
    public void fetch(final FetchState state, final Callback callback) {
        // The cast requires that state was created by createFetchState on this fetcher.
        submitFetch((XiamiFetchState)state,callback);
    }


    public XiamiFetchState newFetchState(Consumer<EncodedImage> consumer, ProducerContext context){
        return new XiamiFetchState(consumer,context);
    }

    public void submitFetch(final XiamiFetchState fetchState,final Callback callback){
        // The work runs off the caller's thread, wrapped with the fetch state's priority.
        final Future<?> future = executor.submit(new PriorityRunnable(fetchState.getPriority()){
            @Override
            public void run() {
                Uri uri = fetchState.getUri();
                if("localhost".equals(uri.getHost())){
                    fetchLocalFile(fetchState,callback);
                }else if("thumbnail".equals(uri.getHost())){
                    fetchThumbnail(fetchState,callback);
                }else{
                    fetchFromNetwork(fetchState,callback);
                }
            }
        });
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                // cancel(false) does not interrupt a task that is already running;
                // callback.onCancellation is sent only when cancel reports success.
                if(future.cancel(false)){
                    callback.onCancellation();
                }
            }
        });
    }

    /**
     * Returns the URI string unchanged; subclasses can override it to rewrite the request URL.
     */
    protected String normalizeUrl(Uri uri){
        String originUrl = uri.toString();
        return originUrl;
    }


    /**
     * Called after the defaults are set, so an override can change any of them before the
     * connection is opened.
     */
    protected void configureRequest(@NonNull WebRequest webRequest){

    }

    private void fetchFromNetwork(final XiamiFetchState fetchState, final Callback callback) {
        final Uri uri = fetchState.getUri();
        String url = normalizeUrl(uri);

        WebRequest webRequest = null;
        // Hosts that NetworkUtil2 marks as SPDY use the SPDY request; all others use plain HTTP.
        if (NetworkUtil2.isSpdyHost(uri.getHost())) {
            webRequest = new XiamiSpdyRequest();
        } else{
            webRequest = new XiaMiHttpRequest();
        }
        webRequest.setReachablePolicy(RuntimeEnvironment.defaultReachablePolicy);
        // A trailing $xiami-ico marker, 10 characters long, is stripped from the URL sent, so
        // a.jpg$xiami-ico becomes a.jpg; the logged url keeps the marker.
        webRequest.setUrl(url.endsWith("$xiami-ico") ? url.substring(0,url.length() - 10) : url);
        webRequest.setProxyConfig(new NetworkConfig());


        final ExtendConfig extendConfig = fetchState.getExtendConfig();
        // When the extend config opts out of following the system network setting, the default
        // reachability policy set above is replaced by the ALLNetworkable one.
        if(extendConfig!=null && !extendConfig.isNetWorkFollowSystem()){
            webRequest.setReachablePolicy(ReachablePolicyGroup.getInstance().getPolicy("ALLNetworkable"));
        }
        this.configureRequest(webRequest);

        LogTrack.d(String.format("doNetworkRequest start %s",url));


        boolean preprocessRedirect = (extendConfig!=null) && extendConfig.isPreprocessRedirect();
        HTTPConnectionProtocol connectionProtocol = (HTTPConnectionProtocol) webRequest.getConnection(connectionListener);
        connectionProtocol.setStreamReadCallback(new HTTPConnectionProtocol.StreamReadCallback() {
            @Override
            public void onResponse(InputStream stream) throws Exception {
                // The length is passed as -1, meaning unknown to Fresco.
                callback.onResponse(stream,-1);
            }
        });
        // The bandwidth-limited factory is used only when the extend config asks for it; otherwise
        // each request gets a new default factory.
        connectionProtocol.setStreamFactory((extendConfig != null && extendConfig.isLitmitSpeedWhenRequred()) ?BandwidthLimitedStreamFactory.INSTANCE : new DefaultStreamFactory());
        connectionProtocol.setPreprocessRedirect(preprocessRedirect);
        try {
            int startResult = connectionProtocol.start();
            // Any result other than 100 is reported as a failure with the connection's last error;
            // the end log line is written either way.
            if(startResult!=100){
                callback.onFailure(connectionProtocol.getLastErr());
            }
            LogTrack.d(String.format("doNetworkRequest end %s",url));
        }catch (Exception e){
            e.printStackTrace();
            // Any exception from starting the connection is reported to Fresco as a failure.
            callback.onFailure(e);
        }
    }

    private void fetchThumbnail(XiamiFetchState fetchState, Callback callback) {
        final String filePath = fetchState.getUri().getQueryParameter("filepath");
        final Context context = ContextUtil.getContext();
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inPreferredConfig=Bitmap.Config.RGB_565;
        InputStream inputStream = null;
        Bitmap bitmap;
        final ContentResolver cr = context.getContentResolver();
        final String[] projection = { MediaStore.Images.Media._ID};
        final String selection = MediaStore.Images.Media.DATA + "=?";
        final String[] selectionArgs = { filePath };
        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Looks up the MediaStore row whose DATA column equals the filepath query parameter to get
        // its image id; imgId stays -1 when there is no cursor or no row.
        final Cursor cur = cr.query(uri, projection, selection, selectionArgs, null);
        long imgId = -1;
        if (cur != null) {
            if (cur.moveToFirst()){
                int idIndex = cur.getColumnIndex(MediaStore.Images.Media._ID);
                imgId =  cur.getInt(idIndex);
            }
            cur.close();
        }
        try {
            // Only a positive id is used for the thumbnail. Otherwise, or when no thumbnail bitmap
            // comes back, the file at filepath is streamed directly.
            if(imgId>0){
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imgId, MediaStore.Images.Thumbnails.MINI_KIND,options);
                if(bitmap!=null){
                    LogTrack.d("XiamiNetworkFetcher getThumbnail success");
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The RGB_565 thumbnail is re-encoded as PNG into memory because the callback
                    // takes encoded bytes, not a Bitmap; PNG is lossless, so the quality value has
                    // no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG,100,bos);
                    inputStream = new ByteArrayInputStream(bos.toByteArray());
                    callback.onResponse(inputStream,-1);
                    return;
                }
            }
            LogTrack.d("XiamiNetworkFetcher getFile");
            File file = new File(filePath);
            inputStream = new FileInputStream(file);
            // Unlike fetchLocalFile, this path uses filepath without URL-decoding.
            callback.onResponse(inputStream,-1);

        }catch (Exception e){
            e.printStackTrace();
            callback.onFailure(e);
        }

    }

    private void fetchLocalFile(XiamiFetchState fetchState, Callback callback){
        String filePath = fetchState.getUri().getQueryParameter("filepath");
        try {
            File file;
            // The filepath parameter is URL-decoded as UTF-8 before the existence check, and file
            // is assigned inside the condition for use below.
            if(!TextUtils.isEmpty(filePath) && ((file = new File(URLDecoder.decode(filePath,"UTF-8"))).exists())){
                Tag tag = Tagger.readTag(file.getAbsolutePath());
                if(tag!=null && tag.getApic()!=null){
                    // The getApic bytes are streamed with their exact length, unlike the other
                    // paths, which pass -1.
                    callback.onResponse(new ByteArrayInputStream(tag.getApic()),tag.getApic().length);
                }else {
                    callback.onFailure(new IllegalArgumentException("tag read failed"));
                }
            }else{
                // The message tells an empty parameter apart from a path that does not exist.
                callback.onFailure(new IllegalArgumentException(TextUtils.isEmpty(filePath) ? "filepath is empty" : "file not exist"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // UnsupportedEncodingException from decoding is an IOException and lands here too.
            callback.onFailure(e);
        }
    }
}
