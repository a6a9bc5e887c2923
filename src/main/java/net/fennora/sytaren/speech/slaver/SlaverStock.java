/*
 * Handles recognized speech whose focus is stock. getProcessCertainty claims such a request.
 * process copies the stock response and spoken content into a SlaverStockResult and keeps the
 * request, so later stock-focused requests are claimed as well. Two static helpers stand apart
 * from that flow: cUrl fetches a URL body as one string, and getStockMarkStatus sorts a timestamp
 * into a trading-session state.
 */
package net.fennora.sytaren.speech.slaver;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.utils.L;

public class SlaverStock extends VoiceSlaver {
    /**
     * Read only by getHelpTips, to load a string resource.
     */
    Context context;

    public SlaverStock(Context context) {
        Pattern.compile("(\\d{1,6})");
        this.context = context;
    }

    /**
     * Opens a GET connection and reads the whole body line by line, joining the lines with no
     * separators. On any IOException it logs and returns the empty string, and the connection is
     * disconnected in every case.
     */
    public static String cUrl(URL u, String encoding) {

        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) u.openConnection();
            c.setReadTimeout(10000);
            c.setConnectTimeout(15000);
            c.setRequestMethod("GET");
            c.setDoInput(true);
            c.setDoOutput(false);
            c.connect();

            // The encoding is resolved in order: the caller's argument, then the response's
            // Content-Encoding header, then gbk. A null or empty argument therefore never reaches
            // InputStreamReader.
            if (encoding == null || encoding.length() == 0) {
                encoding = c.getContentEncoding();
            }
            if (encoding == null || encoding.length() == 0) {
                encoding = "gbk";
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), encoding));
            StringBuilder sb = new StringBuilder();
            String t;
            while ((t = in.readLine()) != null) {
                sb.append(t);
            }
            in.close();
            return sb.toString();
        } catch (IOException e) {
            L.e("SlaverStock", e);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
        return "";
    }

    static public enum StockMarkStatus {
        PreOpen,
        Opening,
        Closed,
        Error,
    }

    /**
     * Returns Error when time does not parse as yyyy-MM-dd HH:mm:ss; every other input gets
     * PreOpen, Opening or Closed.
     */
    public static StockMarkStatus getStockMarkStatus(String time) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date ndate = null;
        try {
            ndate = format.parse(time);
            c.setTime(ndate);
        } catch (ParseException e) {
            return StockMarkStatus.Error;
        }

        int dayofweek = c.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK values 2 to 6 are Monday to Friday, so weekends fall through to Closed. On a
        // weekday, times up to 09:25 inclusive are PreOpen, and any later time in hours 9 to 15 is
        // Opening. So 09:26 and 15:59 are both Opening, while 16:00 is Closed.
        if (dayofweek > 1 && dayofweek < 7) {
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            if (hour < 9 || hour == 9 && minute <= 25) {
                return StockMarkStatus.PreOpen;
            } else if (hour >= 9 && hour <= 15) {
                return StockMarkStatus.Opening;
            }
        }
        return StockMarkStatus.Closed;
    }

    @Override
    public boolean supportKeepContext() {
        return true;
    }

    @Override
    public VoiceSlaver.ProcessResult process(SRData srData, boolean firstProcess) {
        SlaverStockResult result = new SlaverStockResult();
        result.resultCode = ProcessResultCode.None;

        // Only a focus equal to "stock", ignoring case, produces a TTS result; anything else stays
        // None. Storing srData in keepSRData makes getProcessCertainty return 1.0 for every later
        // stock-focused request.
        if ("stock".equalsIgnoreCase(srData.getFocus())) {
            this.keepSRData = srData;
            result.stockData = srData.getBiz_result().getStockResponse();
            result.tts = srData.getResult().getContent();
            result.resultCode = ProcessResultCode.TTS;
        }

        return result;
    }

    @Override
    public float getProcessCertainty(SRData srData) {
        // Certainty is 1.0 for a stock focus when an earlier request was kept or the raw text
        // contains 股票 (stock), and 0.0 otherwise.
        if ("stock".equalsIgnoreCase(srData.getFocus())) {
            if (keepSRData != null) {
                return 1.0f;
            }
            String rawText = srData.getRawText();
            if (rawText.contains("股票")) {
                return 1.0f;
            }
        }
        return 0.0f;
    }

    @Override
    public String getStatFriendlyName() {
        return "股票";
    }

    @Override
    public String getHelpTips(boolean loaded) {
        // The summary tip is shown only before loading; afterwards the tip is the empty string.
        if (!loaded) {
            return context.getString(R.string.speech_tips_slaver_stock_summary);
        }
        return "";
    }

    /**
     * Carries the spoken reply and the stock response. getObject returns null, so callers read the
     * stock data through getStockData.
     */
    public static class SlaverStockResult extends VoiceSlaver.ProcessResult {
        private ProcessResultCode resultCode;
        private String tts;
        private SRData.StockResponse stockData;

        @Override
        public ProcessResultCode getResult() {
            return resultCode;
        }

        @Override
        public Object getObject() {
            return null;
        }

        @Override
        public String getTTS() {
            return tts;
        }

        public SRData.StockResponse getStockData() {
            return stockData;
        }

    }
}
