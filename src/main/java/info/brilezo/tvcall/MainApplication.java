/*
 * Runs a queue-calling display's app process: on start it installs a crash handler, sets up the
 * socket layer, preferences and thread pools, prepares the sound folders and the speech
 * synthesizer, and creates the queue data maps. callNumber announces a text by playing "please", a
 * cached clip of the text and "come and eat" three times back to back. When that clip is not
 * cached yet, it asks the synthesizer for it; the synthesizer's chunks are buffered, written to
 * the cache folder on the last chunk, and callNumber is called again so the cached path plays.
 * Both steps run as tasks on one single-thread executor and share needCache, curText,
 * synthesizedAudio and ttsCount. After a run of repeated misses for the same text, callNumber has
 * the synthesizer speak the whole phrase directly instead.
 */
package info.brilezo.tvcall;

import android.media.AudioManager;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.baidu.speechsynthesizer.publicutility.SpeechPlayer;

import info.brilezo.anframe.app.BrilezoApplication;
import info.brilezo.anframe.exception.BrilezoExceptionHandlerFactory;
import info.brilezo.anframe.exception.BrilezoExceptionListener;
import info.brilezo.anframe.utils.BrilezoUtilsPreferences;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.tvcall.model.AppExceptionData;
import info.brilezo.tvcall.model.QueueOrderData;
import info.brilezo.tvcall.model.QueueTableData;
import info.brilezo.tvcall.utils.CommonUtil;
import info.brilezo.tvcall.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainApplication extends BrilezoApplication {

    /**
     * Absolute folder paths under external storage, filled in by initTTS. SOUNDS is the root and
     * the others are its subfolders; SOUNDS_GENERAL holds the two prompt clips and SOUNDS_CACHE
     * holds one synthesized clip per text.
     */
    static String SOUNDS;
    static String SOUNDS_GENERAL;
    static String SOUNDS_TABLE;
    static String SOUNDS_CACHE;

    /**
     * Both stay null until the thread started in initTTS has run, so callNumber can only work
     * after that.
     */
    private SpeechSynthesizer mSpeechSynthesizer;
    private SpeechPlayer player;
    /**
     * Runs callNumber's tasks and the synthesizer's chunk tasks one at a time in submission order,
     * so those tasks never overlap one another.
     */
    private static ExecutorService singleTaskExecutor;

    /**
     * While true, arriving audio chunks are buffered and cached. callNumber sets it to true at the
     * start of each run and to false after the direct speak fallback.
     */
    public boolean needCache = false;
    /**
     * Text last passed to synthesize. It names the cache file that the next finished clip is
     * written to, and a repeat call with it counts toward ttsCount.
     */
    public String curText = "";
    // The chunks of the clip being synthesized, until its last chunk arrives.
    private ByteArrayOutputStream synthesizedAudio = new ByteArrayOutputStream();

    private boolean hadConnected = false;
    private boolean connectedStatus = false;

    private QueueOrderData callQueueOrderData;

    @Override
    public void onCreate() {
        super.onCreate();
        initException();
        BrilezoSocketMain.initialize();
        new BrilezoUtilsPreferences(this);
        BrilezoThreadManager.getInstance().createNewCachedPool();
        BrilezoThreadManager.getInstance().createNewSinglePool();
        // The executor is created before initTTS because the synthesizer's listener and callNumber
        // both submit to it.
        singleTaskExecutor = Executors.newSingleThreadExecutor();
        initTTS();
        longQueueTableDataHashMap = new HashMap<>();
        preArrayListHashMap = new HashMap<>();
    }


    private void initException() {
        // On a crash, the handler's listener passes the reported fields to
        // CommonUtil.controlException, and its onSubmit ends the app through exit.
        BrilezoExceptionHandlerFactory.createCrashHandler(this, "发生异常了，请重新打开程序！", new BrilezoExceptionListener() {
            @Override
            public void onSubmit() {
                MainApplication.this.exit();
            }

            @Override
            public void doWithException(HashMap<String, String> controlData) {
                // Copies the build and package fields out of the handler's map, while the
                // exception text is passed on separately. A missing key leaves that field null.
                AppExceptionData appExceptionData = new AppExceptionData();
                appExceptionData.setVersionCode(controlData.get("versionCode"));
                appExceptionData.setVersionName(controlData.get("versionName"));
                appExceptionData.setPackageName(controlData.get("packageName"));
                appExceptionData.setPackageInfo(controlData.get("packageInfo"));
                appExceptionData.setBuildData(controlData.get("buildData"));
                appExceptionData.setBuildVersion(controlData.get("buildVersion"));

                String exception = controlData.get("exception");
                CommonUtil.controlException(MainApplication.this, exception, appExceptionData);
            }

            @Override
            public boolean interceptException(Thread t, Throwable e) {
                return false;
            }
        });
    }

    @Override
    public void exit() {
        // Both this override and the crash handler's onSubmit end up in the inherited stop().
        stop();
    }

    /**
     * Created in onCreate. The getters return the maps themselves, so every caller shares and
     * mutates the same instances, and a setter swaps the instance for all later callers.
     */
    private HashMap<Long, QueueTableData> longQueueTableDataHashMap;
    private HashMap<String, ArrayList<QueueOrderData>> preArrayListHashMap;

    public HashMap<Long, QueueTableData> getLongQueueTableDataHashMap() {
        return longQueueTableDataHashMap;
    }

    public void setLongQueueTableDataHashMap(HashMap<Long, QueueTableData> longQueueTableDataHashMap) {
        this.longQueueTableDataHashMap = longQueueTableDataHashMap;
    }

    public HashMap<String, ArrayList<QueueOrderData>> getPreArrayListHashMap() {
        return preArrayListHashMap;
    }

    public void setPreArrayListHashMap(HashMap<String, ArrayList<QueueOrderData>> preArrayListHashMap) {
        this.preArrayListHashMap = preArrayListHashMap;
    }

    /**
     * 初始化TTS相关
     */
    public void initTTS() {
        // Each path is the external storage root plus a folder string from resources, so the
        // resource values must start with a separator.
        SOUNDS = Environment.getExternalStorageDirectory().getAbsolutePath() + this.getResources().getString(R.string.folder_sounds);
        SOUNDS_GENERAL = Environment.getExternalStorageDirectory().getAbsolutePath() + this.getResources().getString(R.string.folder_sounds_general);
        SOUNDS_TABLE = Environment.getExternalStorageDirectory().getAbsolutePath() + this.getResources().getString(R.string.folder_sounds_table);
        SOUNDS_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + this.getResources().getString(R.string.folder_sounds_cache);

        // The three subfolders are created only together with a missing root folder, and mkdirs
        // results are not checked.
        File file = new File(SOUNDS);
        if (!file.exists()) {
            file.mkdirs();
            new File(SOUNDS_GENERAL).mkdirs();
            new File(SOUNDS_CACHE).mkdirs();
            new File(SOUNDS_TABLE).mkdirs();
        }

        // The two prompt clips are copied from assets once. The copy method checks for an existing
        // target again, because it is called with isCover set to false.
        File comeAndEat = new File(SOUNDS_GENERAL + "/comeAndEat.mp3");
        if (!comeAndEat.exists()) {
            copyGeneralSoundsFromAssetsToSdcard(false, "generalSounds/comeAndEat.mp3", SOUNDS_GENERAL + "/comeAndEat.mp3");
        }

        File please = new File(SOUNDS_GENERAL + "/please.mp3");
        if (!please.exists()) {
            copyGeneralSoundsFromAssetsToSdcard(false, "generalSounds/please.mp3", SOUNDS_GENERAL + "/please.mp3");
        }

        // The synthesizer and player are built off the main thread. Until this thread finishes,
        // mSpeechSynthesizer and player are null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every callback only logs, except onNewDataArrive, which feeds the clip cache.
                mSpeechSynthesizer = new SpeechSynthesizer(getBaseContext(), "holder", new SpeechSynthesizerListener() {
                    @Override
                    public void onStartWorking(SpeechSynthesizer speechSynthesizer) {
                        LogUtil.log("onStartWorking:");
                    }

                    @Override
                    public void onSpeechStart(SpeechSynthesizer speechSynthesizer) {
                        LogUtil.log("onSpeechStart:");
                    }

                    @Override
                    public void onNewDataArrive(SpeechSynthesizer speechSynthesizer, byte[] audioData, boolean isLastChunk) {
                        LogUtil.log("onNewDataArrive:");
                        // Each chunk becomes a task on the single-thread executor, so chunks are
                        // appended in arrival order and never while a callNumber task is running.
                        // The callNumber call on the last chunk queues a new task behind this one,
                        // so by then the file is closed and the cache hit branch is taken unless
                        // the write failed.
                        singleTaskExecutor.submit(() -> {
                            if (needCache) {
                                // Only on the clip's last chunk is the clip cached and
                                // called, once.
                                synthesizedAudio.write(audioData, 0, audioData.length);
                                if (!isLastChunk) {
                                    return;
                                }
                                // curText is read when the last chunk is handled. The clip is
                                // named after the text that was current at that moment.
                                File cacheFile = new File(SOUNDS_CACHE + "/" + curText + ".mp3");
                                try {
                                    // The stream is opened without append, so the file holds this
                                    // clip alone.
                                    FileOutputStream fos = new FileOutputStream(cacheFile);
                                    fos.write(synthesizedAudio.toByteArray());
                                    fos.flush();
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Clearing the buffer lets the next clip start empty, even when
                                // the write above failed.
                                synthesizedAudio.reset();
                                callNumber(curText);
                            }
                        });
                    }

                    @Override
                    public void onBufferProgressChanged(SpeechSynthesizer speechSynthesizer, int progress) {
                        LogUtil.log("onBufferProgressChanged:");
                    }

                    @Override
                    public void onSpeechProgressChanged(SpeechSynthesizer speechSynthesizer, int progress) {
                        LogUtil.log("onSpeechProgressChanged:");
                    }

                    @Override
                    public void onSpeechPause(SpeechSynthesizer speechSynthesizer) {
                        LogUtil.log("onSpeechPause:");
                    }

                    @Override
                    public void onSpeechResume(SpeechSynthesizer speechSynthesizer) {
                        LogUtil.log("onSpeechResume:");
                    }

                    @Override
                    public void onCancel(SpeechSynthesizer speechSynthesizer) {
                        LogUtil.log("onCancel:");
                    }

                    @Override
                    public void onSynthesizeFinish(SpeechSynthesizer speechSynthesizer) {
                        LogUtil.log("onSynthesizeFinish:");
                    }

                    @Override
                    public void onSpeechFinish(SpeechSynthesizer speechSynthesizer) {
                        LogUtil.log("onSpeechFinish:");
                    }

                    @Override
                    public void onError(SpeechSynthesizer speechSynthesizer, SpeechError speechError) {
                        // An error is only logged. No file is written and callNumber is not called
                        // again for that text.
                        LogUtil.log("onError:" + JSON.toJSONString(speechError));
                    }
                });

                mSpeechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
                mSpeechSynthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player = new SpeechPlayer(getApplicationContext(), null);
                mSpeechSynthesizer.setParam("per", "0");
                mSpeechSynthesizer.setParam("vol", "9");
                mSpeechSynthesizer.setParam("spd", "5");
                mSpeechSynthesizer.setParam("pit", "5");
                mSpeechSynthesizer.setParam("aue", "1");

                LogUtil.log("tts 初始化完毕");
            }
        }).start();
    }

    // isCover 为 true 时覆盖已有文件，否则仅在目标文件不存在时复制
    public void copyGeneralSoundsFromAssetsToSdcard(boolean isCover, String assetsFile, String targetFile) {
        // Copies the asset to targetFile in 1024-byte chunks, flushing after each chunk. An
        // IOException is only logged, so the caller gets no signal and a partly written file can
        // be left in place.
        File target = new File(targetFile);
        if (isCover || (!isCover && !target.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = this.getResources().getAssets().open(assetsFile);
                fos = new FileOutputStream(targetFile);
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at the end of the asset, which ends the loop.
                while ((len = is.read(buffer)) >= 0) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failing close of one still closes the
                // other.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void callNumber(String text) {

        // Each call runs as one task on the shared single-thread executor, so calls are handled
        // strictly one after another.
        singleTaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                needCache = true;

                File comeAndEat = new File(SOUNDS_GENERAL + "/comeAndEat.mp3");
                File please = new File(SOUNDS_GENERAL + "/please.mp3");
                File cacheFile = new File(SOUNDS_CACHE + "/" + text + ".mp3");

                // The cached path needs all three clips. If any one is missing, the call falls
                // through to synthesis.
                if (comeAndEat.exists() && please.exists() && cacheFile.exists()) {
                    try {
                        FileInputStream pleaseIn = new FileInputStream(please);
                        FileInputStream numberIn = new FileInputStream(cacheFile);
                        FileInputStream comeAndEatIn = new FileInputStream(comeAndEat);
                        // Each array is sized from available() and filled by a single read.
                        byte[] pleaseAudio = new byte[pleaseIn.available()];
                        byte[] numberAudio = new byte[numberIn.available()];
                        byte[] comeAndEatAudio = new byte[comeAndEatIn.available()];
                        pleaseIn.read(pleaseAudio);
                        numberIn.read(numberAudio);
                        comeAndEatIn.read(comeAndEatAudio);
                        pleaseIn.close();
                        numberIn.close();
                        comeAndEatIn.close();
                        byte[] pleaseAndNumber = combine(pleaseAudio, numberAudio);
                        byte[] oneCall = combine(pleaseAndNumber, comeAndEatAudio);
                        // oneCall is please + number + comeAndEat; twoCalls is two copies of
                        // it and threeCalls three. With sizes 1000, 2000 and 1500 bytes, oneCall
                        // is 4500 bytes and threeCalls is 13500.
                        byte[] twoCalls = combine(oneCall, oneCall);
                        byte[] threeCalls = combine(oneCall, twoCalls);
                        // All three repetitions go to the player as one byte array, so they play
                        // back to back.
                        player.playAudioData(threeCalls);
                        LogUtil.log("播放 3" + text);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // ttsCount counts calls whose text equals curText since it was last zeroed. It
                    // is not cleared when a different text arrives.
                    if (curText.equals(text)) {//同一号码再次出现
                        ttsCount++;
                    }
                    // Trace for text "A" whose clip never gets cached: the first call finds
                    // curText different and synthesizes. Each later miss for "A" adds one, and on
                    // the third miss ttsCount reaches 3, is zeroed, and the whole phrase is spoken
                    // with needCache set to false.
                    if (ttsCount == 3) {
                        ttsCount = 0;
                        mSpeechSynthesizer.speak(getResources().getString(R.string.tips_please) + text + getResources().getString(R.string.tips_come_and_eat));
                        needCache = false;
                    } else {
                        curText = text;
                        // The result arrives as chunks in onNewDataArrive, which caches the clip
                        // and calls callNumber again.
                        mSpeechSynthesizer.synthesize(text);
                        try {
                            // The sleep holds the executor for two seconds, so chunk tasks and
                            // later callNumber tasks queue behind it.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Concatenates the three streams' contents in argument order and plays them once. The streams
     * are left open for the caller to close, and any exception is only logged.
     */
    private void startAllVoice(FileInputStream fis1, FileInputStream fis2, FileInputStream fis3) {
        try {
            byte[] data1 = new byte[fis1.available()];
            byte[] data2 = new byte[fis2.available()];
            byte[] data3 = new byte[fis3.available()];

            fis1.read(data1);
            fis2.read(data2);
            fis3.read(data3);

            byte[] audio = new byte[data1.length + data2.length + data3.length];
            System.arraycopy(data1, 0, audio, 0, data1.length);
            System.arraycopy(data2, 0, audio, data1.length, data2.length);
            // The third part starts after the first two, at data1.length plus data2.length.
            System.arraycopy(data3, 0, audio, data2.length + data1.length, data3.length);

            player.playAudioData(audio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns first followed by second, so the length is the sum of both. Any exception, including
     * a null argument, gives an empty array instead.
     */
    public byte[] combine(byte[] first, byte[] second) {
        byte[] combined;
        try {
            combined = new byte[first.length + second.length];
            System.arraycopy(first, 0, combined, 0, first.length);
            System.arraycopy(second, 0, combined, first.length, second.length);
        } catch (Exception e) {
            e.printStackTrace();
            combined = new byte[0];
        }
        return combined;
    }


    public SpeechSynthesizer getSpeechSynthesizer() {
        return mSpeechSynthesizer;
    }

    public void setSpeechSynthesizer(SpeechSynthesizer mSpeechSynthesizer) {
        this.mSpeechSynthesizer = mSpeechSynthesizer;
    }

    public SpeechPlayer getPlayer() {
        return player;
    }

    public void setPlayer(SpeechPlayer player) {
        this.player = player;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        // callNumber overwrites this with true at the start of its next run.
        this.needCache = needCache;
    }

    public String getCurText() {
        return curText;
    }

    public void setCurText(String curText) {
        // Changing it changes which cache file the next finished clip is written to, and which
        // text counts as a repeat.
        this.curText = curText;
    }

    public boolean isHadConnected() {
        return hadConnected;
    }

    public void setHadConnected(boolean hadConnected) {
        this.hadConnected = hadConnected;
    }

    public boolean isConnectedStatus() {
        return connectedStatus;
    }

    public void setConnectedStatus(boolean connectedStatus) {
        this.connectedStatus = connectedStatus;
    }

    public QueueOrderData getCallQueueOrderData() {
        return callQueueOrderData;
    }

    public void setCallQueueOrderData(QueueOrderData callQueueOrderData) {
        this.callQueueOrderData = callQueueOrderData;
    }

    /**
     * Repeat counter used by callNumber. It is reset to zero when it reaches 3.
     */
    private int ttsCount = 0;
}
