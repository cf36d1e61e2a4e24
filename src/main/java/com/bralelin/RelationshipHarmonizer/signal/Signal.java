/*
 * Records the microphone and turns it into spectra. Recorder's thread reads blocks of 2 * nFFT
 * samples. For each block, onBlock computes a spectrum, stores it as the current block and calls
 * the listeners in the order they were added. The take's own listener runs fold(), which keeps a
 * running mean of the blocks since reset(). saveMale and saveFemale snapshot that mean, and
 * stopAll ends the thread and releases the microphone.
 */
package com.bralelin.RelationshipHarmonizer.signal;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The microphone take. Each block read becomes a magnitude spectrum of Conf.nFFT bins; the take's
 * own listener (addListener()) folds it into the take's average spectrum, and the other listeners
 * are told after it, in the order they were added.
 */
public class Signal {

    public static final Recorder rec = new Recorder();

    /**
     * Copy-on-write, so listeners can be added or cleared while the recorder thread iterates over
     * them.
     */
    private static final CopyOnWriteArrayList<AsyncListener> listeners = new CopyOnWriteArrayList<>();
    private static double[] block = new double[Conf.nFFT];
    private static double[] fft = new double[Conf.nFFT];
    private static int nBlocks;
    private static double[] fftMale, fftFemale;
    private static Conf.sex sex = Conf.sex.male;

    /**
     * Starts a new take: the running mean forgets earlier blocks, and the next fold takes its
     * block at full weight.
     */
    public static synchronized void reset() {
        fft = new double[Conf.nFFT];
        nBlocks = 0;
    }

    public static void setSex(Conf.sex s) {
        sex = s;
    }

    public static void resetListener() {
        listeners.clear();
    }

    /**
     * Adds the take's own listener, which folds each block's spectrum into the take.
     */
    public static void addListener() {
        addListener(new AsyncListener() {
            @Override
            public void onDataReady() {
                fold();
            }
        });
    }

    public static void addListener(AsyncListener listener) {
        listeners.add(listener);
    }

    private static synchronized void fold() {
        for (int k = 0; k < Conf.nFFT; k++)
            fft[k] = (fft[k] * nBlocks + block[k]) / (nBlocks + 1);
        nBlocks++;
    }

    /** A copy of the current take's spectrum. */
    public static synchronized double[] getFft() {
        return fft.clone();
    }

    public static synchronized void saveMale() {
        // Cloned so that later folds or a reset leave the saved spectrum unchanged; getFftMale
        // returns null until this runs.
        fftMale = fft.clone();
    }

    public static synchronized void saveFemale() {
        fftFemale = fft.clone();
    }

    public static double[] getFftMale() {
        return fftMale;
    }

    public static double[] getFftFemale() {
        return fftFemale;
    }

    /** Stops the recorder and frees the microphone. */
    public static void stopAll() {
        rec.stopRecording();
    }

    /**
     * Magnitude spectrum of one block of 2 * nFFT samples under a Hann window.
     */
    static double[] spectrum(short[] samples) {
        int n = samples.length;
        double[] x = new double[n];
        for (int i = 0; i < n; i++)
            x[i] = samples[i] / 32768.0 * (0.5 - 0.5 * Math.cos(2 * Math.PI * i / n));
        double[] mag = new double[Conf.nFFT];
        // A direct DFT for the first nFFT bins of n = 512 samples. At 8000 Hz each bin spans 8000
        // / 512 = 15.625 Hz, so bin 255 lies near 3984 Hz. Each block costs 512 * 256 = 131072
        // sine and cosine pairs.
        for (int k = 0; k < Conf.nFFT; k++) {
            double re = 0, im = 0;
            for (int i = 0; i < n; i++) {
                double angle = 2 * Math.PI * k * i / n;
                re += x[i] * Math.cos(angle);
                im -= x[i] * Math.sin(angle);
            }
            mag[k] = Math.sqrt(re * re + im * im) / n;
        }
        return mag;
    }

    private static void onBlock(short[] samples) {
        double[] mag = spectrum(samples);
        // Takes the same lock that fold() holds, so a fold never reads a block that is swapped
        // partway through its loop.
        synchronized (Signal.class) {
            block = mag;
        }
        for (AsyncListener listener : listeners)
            listener.onDataReady();
    }

    /**
     * Reads the microphone on its own thread while isRecording.
     */
    public static class Recorder {

        public volatile boolean isRecording;
        private AudioRecord audioRecord;
        private Thread thread;

        public synchronized void startRecording() {
            if (isRecording)
                return;
            // At least 4 * 256 * 2 = 2048 bytes, room for two blocks of 16-bit samples, even when
            // the device reports a smaller minimum.
            int size = Math.max(AudioRecord.getMinBufferSize(Conf.sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 4 * Conf.nFFT * 2);
            final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, Conf.sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            audioRecord = record;
            record.startRecording();
            isRecording = true;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    short[] samples = new short[2 * Conf.nFFT];
                    while (isRecording) {
                        int read = 0;
                        // A read may return fewer samples than asked, so reads continue until the
                        // block is full. A zero or negative count ends the thread.
                        while (isRecording && read < samples.length) {
                            int n = record.read(samples, read, samples.length - read);
                            if (n <= 0)
                                return;
                            read += n;
                        }
                        // A block cut short by stopRecording is dropped.
                        if (read == samples.length)
                            onBlock(samples);
                    }
                }
            });
            thread.start();
        }

        public synchronized void stopRecording() {
            // Clears the flag, then waits up to one second for the read loop to see it before the
            // recorder is stopped and released.
            isRecording = false;
            if (thread != null) {
                try {
                    thread.join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                thread = null;
            }
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        }
    }
}
