/*
 * Turns a speech-recognition and language-understanding reply into an SRData object, either from a
 * JSON object through parseFromJsonDocument or from an XML DOM Document through
 * parseFromXmlDocument. The XML path walks the nlp element's children and hands each known child
 * to a nested type's static parseFromXml. Each of those switches on the lower-cased node name,
 * skips whitespace text nodes and logs unknown names through L with the shared TAG. The JSON path
 * fills the same nested types directly from intent fields. Both paths strip punctuation and
 * whitespace into rawText, and the XML path then applies a process-wide, lock-guarded list of
 * similar-sounding word replacements managed by addSimilarSoundingWords and
 * resetSimilarSoundingWords.
 */
package net.fennora.sytaren.speech.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPathExpressionException;

import net.fennora.sytaren.speech.utils.XmlUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds one recognition result: the recognized text in stripped and received form, the semantic
 * result tree, an optional business result and a few scalar codes. Getters for nested objects hand
 * back fresh empty instances instead of null, so callers can chain calls without null checks.
 */
public class SRData {

	/**
	 * Log tag read by every L call in this file. It is public and non-final and can be swapped
	 * through setTAG, so log lines written afterwards use the new value.
	 */
	public static String TAG = "SRData";
	/**
	 * The four interrupt values are compared case-insensitively by isInterruptType against
	 * ResultObject's intType and Action's operation; a match with any of them marks the result as
	 * an interrupt.
	 */
	public static final String INT_TYPE_CLOSE = "CLOSE";
	public static final String INT_TYPE_BACK = "BACK";
	public static final String INT_TYPE_CANCEL = "CANCEL";
	public static final String INT_TYPE_EXIT = "EXIT";

	/**
	 * Matches a whole utterance: an optional leading pronoun from the listed set, then an optional
	 * 想 and an optional 要, then one of the two alternatives, which is captured as group 1.
	 */
	public static Pattern wantChatPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(兑奖|对讲)$");
	/**
	 * Error code stored through setASRError and read back by getASRError; neither parser writes
	 * it, so it stays 0 after parsing.
	 */
	private long asrError;
	/**
	 * Recognized text after punctuation and whitespace are removed and
	 * XmlUtils.executeSpecialRawText has run; indexPattern and the similar-word replacement work
	 * on this form.
	 */
	private String rawText;
	/**
	 * Recognized text as received, before stripping; on the XML path similar-word replacement is
	 * applied to it as well. getRealRawText turns null into an empty string.
	 */
	private String realRawText;
	/**
	 * Copied from the XML parsedtext element; the JSON path does not set it.
	 */
	private String parsedText;
	public boolean isFakeResult;
	/**
	 * Result code copied from the JSON intent's rc field; the XML path leaves it at 0.
	 */
	private int rc;
	
	/**
	 * Copied from the XML language and version elements; the JSON path leaves them null.
	 */
	private String language;
	private String version;
	
	/**
	 * Top-level semantic result, null until a parser or setResult assigns it, which is why
	 * getFocus and isInterruptType check it before use.
	 */
	private ASR_Result result;
	/**
	 * Opaque object attached by callers through setCustomData and returned unchanged by
	 * getCustomData.
	 */
	private Object customData;

	/**
	 * Stock quote values kept as strings, filled either from a positional string array by
	 * parseFromSae or from XML child elements by parseFromXml. status is the only numeric field
	 * and stays 0 unless parseFromSae sets it.
	 */
	public static class StockData {
		private String updateDatetime;
		private String currentPrice;
		private String closingPrice;
		private String openingPrice;
		private String highPrice;
		private String lowPrice;
		private String riseValue;
		private String riseRate;
		private String mbmChartUrl;
		private int status;

		/**
		 * Reads fixed array positions: 1 opening, 2 closing, 3 current, 4 high, 5 low, 30 and 31
		 * joined by a space as the update time, and 32 as status. riseValue and riseRate are
		 * derived from current and closing. A null array or one with fewer than 33 entries yields
		 * an empty StockData whose strings are all null.
		 */
		public static StockData parseFromSae(String[] data) {
			StockData stockData = new StockData();
			if (data != null) {
				// 33 is the smallest length for which index 32 is valid, so the fixed reads below
				// stay inside the array.
				if (data.length < 33) {
					return stockData;
				}
				
				stockData.updateDatetime = data[30] +" " +data[31];
				stockData.currentPrice = data[3];
				stockData.closingPrice = data[2];
				stockData.openingPrice = data[1];
				stockData.highPrice = data[4];
				stockData.lowPrice = data[5];
				// parseInt and parseDouble throw NumberFormatException on non-numeric entries.
				// Nothing in this method catches it, so the exception reaches the caller.
				stockData.status = Integer.parseInt(data[32]);
				// Worked example: a current price of 10.5 and a closing price of 10 give an offset
				// of 0.5, stored as "0.500", and a rate of 0.5*100/10, stored as "5.00%". A
				// negative offset keeps its minus sign in both strings.
				double priceOffset = Double.parseDouble(stockData.currentPrice) - Double.parseDouble(stockData.closingPrice);
				// Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale
				// is.
				stockData.riseValue = String.format(Locale.ENGLISH, "%.3f", priceOffset);
				// A zero closing price would make the division meaningless, so riseRate is left
				// null in that case while riseValue is still set.
				if (Double.parseDouble(stockData.closingPrice) != 0) {
					stockData.riseRate = String.format(Locale.ENGLISH, "%.2f%%", priceOffset*100/Double.parseDouble(stockData.closingPrice));
				}
			}
			return stockData;
		}
		
		/**
		 * Copies each known child element's text into the matching field, and a later duplicate
		 * element overwrites an earlier one. update_datetime is flattened from its attributes by
		 * formatDateTime. Any other node name, including comment nodes, is only logged, and a null
		 * list gives an empty StockData.
		 */
		public static StockData parseFromXml(NodeList nodeList) {
			StockData stockData = new StockData();

			if (nodeList != null) {
				for (int i=0; i<nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					// Names are lower-cased so the case labels match whatever the element's
					// capitalization. This local TAG shadows the class log tag, which is why the
					// default branch writes SRData.TAG explicitly.
					final String TAG = node.getNodeName().toLowerCase();
					switch (TAG) {
					
					case "closing_price"://昨收价(开市前)，收盘价(收市后) Number	N
						stockData.closingPrice = node.getTextContent();
						break;

					case "current_price"://当前价(开市前)，收盘价(收市后) Number N
						stockData.currentPrice = node.getTextContent();
						break;

					case "high_price"://最高价 Number	N
						stockData.highPrice = node.getTextContent();
						break;

					case "low_price"://最低价 Number N
						stockData.lowPrice = node.getTextContent();
						break;

					case "mbm_chart_url"://实时走势图 String N
						stockData.mbmChartUrl = node.getTextContent();
						break;

					case "opening_price"://今开价 Number N
						stockData.openingPrice = node.getTextContent();
						break;

					case "rise_rate"://涨跌幅度 String	N
						stockData.riseRate = node.getTextContent();
						break;

					case "rise_value"://涨跌值 Number	N
						stockData.riseValue = node.getTextContent();
						break;

					case "update_datetime"://Object	N
						stockData.updateDatetime = formatDateTime(node);
						break;
					
					case "#text"://whitespace text nodes
						break;
						
					default:
						L.e(SRData.TAG, "unknown StockData Node TAG: "+TAG +"="+node.getTextContent());
						break;
					}
				}
			}
			return stockData;
		}
		

		public String getClosing_price() {
			return closingPrice;
		}
		
		public String getCurrent_price() {
			return currentPrice;
		}
		
		public String getHigh_price() {
			return highPrice;
		}
		
		public String getLow_price() {
			return lowPrice;
		}
		
		public String getMbm_chart_url() {
			return mbmChartUrl;
		}
		
		public String getOpening_price() {
			return openingPrice;
		}
		
		public String getRise_rate() {
			return riseRate;
		}
		
		public String getRise_value() {
			return riseValue;
		}
		
		public int getStatus() {
			return status;
		}
		
		public String getUpdate_datetime() {
			return updateDatetime;
		}
		
		public void setClosing_price(String closing_price) {
			this.closingPrice = closing_price;
		}
		
		public void setCurrent_price(String current_price) {
			this.currentPrice = current_price;
		}
		
		public void setHigh_price(String high_price) {
			this.highPrice = high_price;
		}
		
		public void setLow_price(String low_price) {
			this.lowPrice = low_price;
		}
		
		public void setMbm_chart_url(String mbm_chart_url) {
			this.mbmChartUrl = mbm_chart_url;
		}
		
		public void setOpening_price(String opening_price) {
			this.openingPrice = opening_price;
		}
		
		public void setRise_rate(String rise_rate) {
			this.riseRate = rise_rate;
		}
		
		public void setRise_value(String rise_value) {
			this.riseValue = rise_value;
		}
		
		public void setUpdate_datetime(String update_datetime) {
			this.updateDatetime = update_datetime;
		}
		
		

	}

	/**
	 * Stock query reply: identification fields plus a nested StockData parsed from the data
	 * element.
	 */
	public static class StockResponse {
		private String name;
		private String code;
		private String type;
		private String category;
		private String url;
		private StockData data;

		public static StockResponse parseFromXml(NodeList nodeList) {
			StockResponse stockResponse = new StockResponse();

			if (nodeList != null) {
				for (int i=0; i<nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					final String TAG = node.getNodeName().toLowerCase();
					switch (TAG) {
					
					case "category": //股票类别
						stockResponse.category = node.getTextContent();
						break;

					case "code": //股票码
						stockResponse.code = node.getTextContent();
						break;

					case "data": //其他数据
						stockResponse.data = StockData.parseFromXml(node.getChildNodes());
						break;

					case "name": //股票名称
						// Only the first non-empty name element is kept and later ones are
						// ignored, unlike the other fields, where the last element wins.
						if (stockResponse.name == null || stockResponse.name.length() == 0) {
							stockResponse.name = node.getTextContent();
						}
						break;
						
					case "type": //股票类别
						stockResponse.type = node.getTextContent();
						break;
						
					case "url": //股票K线url
						stockResponse.url = node.getTextContent();
						break;
						
					case "#text"://whitespace text nodes
						break;
						
					default:
						L.e(SRData.TAG, "unknown StockResponse Node TAG: "+TAG +"="+node.getTextContent());
						break;
					}
				}
			}
			return stockResponse;
		}
		
		
		public String getCategory() {
			return category;
		}
		
		public String getCode() {
			return code;
		}
		
		/**
		 * Returns a new empty StockData when none was parsed. The fallback is not stored, so each
		 * call gives a different object and changes made to it are lost.
		 */
		public StockData getData() {
			return data != null ? data : new StockData();
		}
		
		public String getName() {
			return name;
		}
		
		public String getType() {
			return type;
		}
		
		public String getUrl() {
			return url;
		}
		
		public void setCategory(String category) {
			this.category = category;
		}
		
		public void setCode(String code) {
			this.code = code;
		}
		
		public void setData(StockData data) {
			this.data = data;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public void setType(String type) {
			this.type = type;
		}
		
		public void setUrl(String url) {
			this.url = url;
		}

	}

	/**
	 * Music query reply. ms_response elements are skipped during parsing, so msResponse is set
	 * only through setMs_response.
	 */
	public static class MusicResponse {
		private String singer;
		private String song;
		private String msResponse;
		private String moreUrl;

		public static MusicResponse parseFromXml(NodeList nodeList) {
			MusicResponse musicResponse = new MusicResponse();

			if (nodeList != null) {
				for (int i=0; i<nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					final String TAG = node.getNodeName().toLowerCase();
					switch (TAG) {
					case "singer": //歌手
						musicResponse.singer = node.getTextContent();
						break;

					case "song": //歌曲
						musicResponse.song = node.getTextContent();
						break;

					// Recognized so that it is not logged as unknown, but its content is not
					// copied.
					case "ms_response":
						break;

					case "more_url":
						musicResponse.moreUrl = node.getTextContent();
						break;
						
					case "#text"://whitespace text nodes
						break;
						
					default:
						L.e(SRData.TAG, "unknown MusicResponse Node TAG: "+TAG +"="+node.getTextContent());
						break;
					}
				}
			}
			return musicResponse;

		}

		/**
		 * more_url is the only link field this parser fills for music.
		 */
		public String getMore_url() {
			return moreUrl;
		}
		
		public String getMs_response() {
			return msResponse;
		}
		
		public String getSinger() {
			return singer;
		}
		
		public String getSong() {
			return song;
		}
		
		public void setMore_url(String more_url) {
			this.moreUrl = more_url;
		}
		
		public void setMs_response(String ms_response) {
			this.msResponse = ms_response;
		}
		
		public void setSinger(String singer) {
			this.singer = singer;
		}
		
		
	}

	/**
	 * Builds "date time" from the element's date and time attributes: date D and time T give "D
	 * T", only date gives "D", only time gives "T", and neither gives an empty string. The node is
	 * cast to Element, so callers have to pass an element node. A null node returns an empty
	 * string.
	 */
	private static String formatDateTime(Node dateTimeNode) {
		Element dateTime = (Element) dateTimeNode;
		if (dateTime != null) {
			StringBuilder sb = new StringBuilder();
			if (dateTime.hasAttribute("date")) {
				sb.append(dateTime.getAttribute("date"));
				if (dateTime.hasAttribute("time")) {
					sb.append(" ").append(dateTime.getAttribute("time"));
				}
			} else if (dateTime.hasAttribute("time")) {
				sb.append(dateTime.getAttribute("time"));
			}
			return sb.toString();
		}
		return "";
	}
	/**
	 * Converts Chinese numerals made of the characters in digit and position, plus 万, into an int
	 * by filling an eight-character decimal buffer.
	 */
	static class HanziToNumber {
		/**
		 * Maps each digit character to its value. 零 maps to 0 and is skipped during conversion
		 * because its slot already holds '0'.
		 */
		public final static Map<Character, Integer> digit = new HashMap<>();
		/**
		 * Maps each place character to how many slots it sits left of the ones slot: tens 1,
		 * hundreds 2, thousands 3.
		 */
		public final static Map<Character, Integer> position = new HashMap<>();
		static {
			digit.put('零', 0);
			digit.put('一', 1);
			digit.put('二', 2);
			digit.put('三', 3);
			digit.put('四', 4);
			digit.put('五', 5);
			digit.put('六', 6);
			digit.put('七', 7);
			digit.put('八', 8);
			digit.put('九', 9);
			
			position.put('十', 1);
			position.put('百', 2);
			position.put('千', 3);
		}

		/**
		 * Walks the characters right to left over an eight-slot buffer of '0' whose last slot,
		 * index 7, is the ones place. A digit writes into slot p. A place character moves p to l
		 * minus its offset. 万 moves both p and l to 3, so the characters before it count from the
		 * ten-thousands slot. The buffer is then parsed as a decimal int.
		 */
		public static int toNumber(String hanzi) {
			char []number = new char[8];
			// p is the slot the next digit writes to; l is the ones slot of the current group, 7
			// below 万 and 3 above it.
			int p=7, l=7;
			int g = 0;
			while (g<8) {
				number[g++]='0';
			}
			char[] charArray = hanzi.toCharArray();
			// Example "二十三": 三 writes slot 7, 十 sets p to 6 and pre-writes '1', and 二 overwrites
			// slot 6 with '2', so the buffer "00000023" gives 23. Similarly, "一百零五" fills slots 5
			// and 7 and gives 105.
			for (int i=charArray.length-1; i>=0; i--) {
				// Example "三万": 万 sets p and l to 3, then 三 writes slot 3, so the buffer
				// "00030000" gives 30000.
				if (charArray[i] == '万') {
					p=3;
					l=3;
					continue;
				}

				// characters that are not digits are looked up as positions (十, 百, 千)
				int n = digit.containsKey(charArray[i]) ? digit.get(charArray[i]) : -1;
				// A zero digit needs no write, since every slot starts as '0' and p does not have
				// to move.
				if (n != 0) {
					switch (n) {
					case -1:
						int k =  position.get(charArray[i]);
						if (k != -1) {
							p = l-k;
						}
						else {
							throw new RuntimeException("\""+hanzi+"\"中存在无法解析的字符: "+i+":"+charArray[i]);
						}
						// Example "十二": 二 fills slot 7 and 十 pre-fills slot 6 with 1, giving 12.
						// In "二十", the 二 then replaces that 1, giving 20.
						if (p == 6) {//a bare 十 counts as one ten
							number[p]='1';

						}
						break;
						
					default:
						number[p]=(char)(n+'0');
						break;
					}
				}				
			}
			// Eight slots cap the result at 99999999, which fits in an int, so parseInt cannot
			// overflow here.
			String numberStr = new String(number);
			int numberInt = Integer.parseInt(numberStr);
			return numberInt;

		}
	}
	
	/**
	 * Matches a whole ordinal phrase of the form 第…个 built only from 一 to 十 and captures the
	 * numeral. parseFromJsonDocument feeds group 1 to HanziToNumber, so "第三个" becomes the serial
	 * "3".
	 */
	public static Pattern indexPattern = Pattern.compile("第([一二三四五六七八九十]+)个");
	
	/**
	 * Weather description plus two image references, parsed from the condition element of a
	 * forecast.
	 */
	public static class WeatherCondition {
		String description;
		String image;
		String bgImage;

		public static WeatherCondition parseFromXml(NodeList nodeList) {
			WeatherCondition weatherCondition = new WeatherCondition();

			if (nodeList != null) {
				for (int i=0; i<nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					final String TAG = node.getNodeName().toLowerCase();
					switch (TAG) {
					
					case "description"://描述
						weatherCondition.description = node.getTextContent();
						break;

					case "bg_image": //背景图片
						weatherCondition.bgImage = node.getTextContent();
						break;

					case "image": //conditionicon,主图片
						weatherCondition.image = node.getTextContent();
						break;

					case "#text"://whitespace text nodes
						break;
						
					default:
						L.e(SRData.TAG, "unknown WeatherCondition Node TAG: "+TAG +"="+node.getTextContent());
						break;
					}
				}
			}
			return weatherCondition;
		}
		
		public String getBg_image() {
			return bgImage;
		}
		
		public String getDescription() {
			return description;
		}
		
		public String getImage() {
			return image;
		}
		public void setBg_image(String bg_image) {
			this.bgImage = bg_image;
		}
		
		public void setDescription(String description) {
			this.description = description;
		}
		
		public void setImage(String image) {
			this.image = image;
		}
	}
	
	/**
	 * One forecast entry. Values stay as received strings, with condition as a nested object and
	 * datetime flattened by formatDateTime from the element's attributes.
	 */
	public static class WeatherForecast {
		String temp;
		/**
		 * 30
		 */
		String high;
		/**
		 * 30
		 */
		String low;
		String wind;
		String humidity;
		WeatherCondition condition;
		String datetime;
		
		public static WeatherForecast parseFromXml(NodeList nodeList) {
			WeatherForecast weatherForecast = new WeatherForecast();

			if (nodeList != null) {
				for (int i=0; i<nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					final String TAG = node.getNodeName().toLowerCase();
					switch (TAG) {
					
					case "condition":
						weatherForecast.condition = WeatherCondition.parseFromXml(node.getChildNodes());
						break;
						
					case "datetime": //Object
						weatherForecast.datetime = formatDateTime(node);
						break;
						
					case "high": //30
						weatherForecast.high = node.getTextContent();
						break;
						
					case "humidity": //湿度 61%
						weatherForecast.humidity = node.getTextContent();
						break;
					case "low": //气温 29
						weatherForecast.low = node.getTextContent();
						break;

					case "temp": //气温 29
						weatherForecast.temp = node.getTextContent();
						break;

					case "wind": //风速 2-3级
						weatherForecast.wind = node.getTextContent();
						break;
						
					case "#text"://whitespace text nodes
						break;
						
					default:
						L.e(SRData.TAG, "unknown WeatherForecast Node TAG: "+TAG +"="+node.getTextContent());
						break;
					}
				}
			}
			return weatherForecast;
		}

		/**
		 * Returns a new empty WeatherCondition when none was parsed; the fallback is not stored.
		 */
		public WeatherCondition getCondition() {
			return condition != null ? condition : new WeatherCondition();
		}
		
		public String getDatetime() {
			return datetime;
		}
		
		public String getHigh() {
			return high;
		}
		public String getHumidity() {
			return humidity;
		}
		public String getLow() {
			return low;
		}
		
		public String getTemp() {
			return temp;
		}
		public String getWind() {
			return wind;
		}
		public void setCondition(WeatherCondition condition) {
			this.condition = condition;
		}
		
		public void setDatetime(String datetime) {
			this.datetime = datetime;
		}
		
		public void setHigh(String high) {
			this.high = high;
		}
		
		public void setHumidity(String humidity) {
			this.humidity = humidity;
		}
		
		public void setLow(String low) {
			this.low = low;
		}
		
		public void setTemp(String temp) {
			this.temp = temp;
		}
		
		public void setWind(String wind) {
			this.wind = wind;
		}
	}
	
	/**
	 * Weather reply holding the city, two timestamps and up to three forecasts in a fixed array.
	 */
	public static class WeatherResponse {
		String city;//江苏 昆山
		String interestDatetime;
		String lastUpdate;
		/**
		 * Allocated with three slots. Slots without a matching forecast element stay null, so
		 * callers iterating getForecast have to check each entry.
		 */
		WeatherForecast[] forecast = new WeatherForecast[3];
		
		public static WeatherResponse parseFromXml(NodeList nodeList) {
			WeatherResponse weatherResponse = new WeatherResponse();

			if (nodeList != null) {
				// f counts forecast elements in document order and is the index of the next free
				// slot.
				int f=0;
				for (int i=0; i<nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					final String TAG = node.getNodeName().toLowerCase();
					switch (TAG) {
					case "interest_datetime": //Object
						// interest_datetime and last_update wrap a nested datetime element, so
						// they go through parseDatetime rather than formatDateTime on the node
						// itself.
						weatherResponse.interestDatetime = parseDatetime(node.getChildNodes());
						break;

					case "city": //江苏 昆山
						weatherResponse.city = node.getTextContent();
						break;
						
					case "last_update": //Object
						weatherResponse.lastUpdate = parseDatetime(node.getChildNodes());
						break;

					case "forecast":

						// Forecast elements after the third are ignored, which keeps f inside the
						// array.
						if (f < 3) {
							weatherResponse.forecast[f++] = WeatherForecast.parseFromXml(node.getChildNodes());
						}							
						break;

					case "#text"://whitespace text nodes
						break;
						
					default:
						L.e(SRData.TAG, "unknown WeatherResponse Node TAG: "+TAG +"="+node.getTextContent());
						break;
					}
				}
			}
			return weatherResponse;
		}

		public String getCity() {
			return city;
		}
		
		public WeatherForecast[] getForecast() {
			return forecast;
		}
		public String getInterest_datetime() {
			return interestDatetime;
		}
		public String getLast_update() {
			return lastUpdate;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public void setForecast(WeatherForecast[] forecast) {
			this.forecast = forecast;
		}
		public void setInterest_datetime(String interest_datetime) {
			this.interestDatetime = interest_datetime;
		}
		public void setLast_update(String last_update) {
			this.lastUpdate = last_update;
		}
		
		
	}
	/**
	 * Returns the formatted value of the first datetime child, matched ignoring case, that yields
	 * a non-empty string. Children without date or time attributes are passed over. A null list or
	 * no usable child gives an empty string.
	 */
	static String parseDatetime(NodeList nodeList) {
		if (nodeList == null) {
			return "";
		}

		for (int i=0; i<nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			String TAG = node.getNodeName();
			if ("datetime".equalsIgnoreCase(TAG)) {
				final String format = formatDateTime(node);
				if (format.length()>0) {
					return format;
				}
			}
		}
		return "";
	}

	/**
	 * Business-level reply: status fields plus one of the stock, music or weather responses,
	 * chosen by the focus passed to parseFromXml.
	 */
	public static class BIZ_Result {
		private String status;
		private String desc;
		private String bizVersion;
		private WeatherResponse weatherResponse;
		private MusicResponse musicResponse;
		private StockResponse stockResponse;
		private String timeStamp;
		
		/**
		 * focus decides how every response element is read: stock, music or weather, ignoring
		 * case, pick the matching parser, and any other value drops the response content. The
		 * caller passes the focus of the already parsed semantic result.
		 */
		public static BIZ_Result parseFromXml(NodeList nodeList, String focus) {
			BIZ_Result biz_result = new BIZ_Result();

			if (nodeList != null) {
				for (int i=0; i<nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					final String TAG = node.getNodeName().toLowerCase();
					switch (TAG) {
					case "biz_version": //版本信息  版本号 string
						biz_result.bizVersion = node.getTextContent();
						break;

					case "desc": //描述 string
						biz_result.desc = node.getTextContent();
						break;

					case "response":
						// Calling equalsIgnoreCase on the constant means a null focus matches
						// nothing instead of throwing.
						if ("stock".equalsIgnoreCase(focus)) {
							biz_result.stockResponse = StockResponse.parseFromXml(node.getChildNodes());
						}
						else if ("music".equalsIgnoreCase(focus)) {
							biz_result.musicResponse = MusicResponse.parseFromXml(node.getChildNodes());
						}
						else if ("weather".equalsIgnoreCase(focus)) {
							biz_result.weatherResponse = WeatherResponse.parseFromXml(node.getChildNodes());
						}
						break;

					case "status": //状态 string
						biz_result.status = node.getTextContent();
						break;
						
					case "time_stamp": //时间戳
						// time_stamp is flattened from its date and time attributes, not taken
						// from its text.
						biz_result.timeStamp = formatDateTime(node);
						break;
						
					case "#text"://whitespace text nodes
						break;
						
					default:
						L.e(SRData.TAG, "unknown BIZ_Result Node TAG: "+TAG +"="+node.getTextContent());
						break;
					}
				}
			}
			return biz_result;
		}

		public String getBiz_version() {
			return bizVersion;
		}
		
		public String getDesc() {
			return desc;
		}
		
		public MusicResponse getMusicResponse() {
			return musicResponse != null ? musicResponse : new MusicResponse();
		}
		
		public String getStatus() {
			return status;
		}
		
		public StockResponse getStockResponse() {
			return stockResponse != null ? stockResponse : new StockResponse();
		}

		/**
		 * Without a parsed time_stamp, this returns the current time formatted by TimeUtils, so
		 * two calls can return different strings.
		 */
		public String getTime_stamp() {
			return timeStamp != null ? timeStamp : TimeUtils.formatTime(System.currentTimeMillis());
		}
		
		public WeatherResponse getWeatherResponse() {
			return weatherResponse != null ? weatherResponse : new WeatherResponse();
		}
		
		public void setBiz_version(String biz_version) {
			this.bizVersion = biz_version;
		}
		
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public void setMusicResponse(MusicResponse musicResponse) {
			this.musicResponse = musicResponse;
		}
		
		public void setStatus(String status) {
			this.status = status;
		}
		
		public void setStockResponse(StockResponse stockResponse) {
			this.stockResponse = stockResponse;
		}
		
		public void setTime_stamp(String time_stamp) {
			this.timeStamp = time_stamp;
		}
		
		public void setWeatherResponse(WeatherResponse weatherResponse) {
			this.weatherResponse = weatherResponse;
		}
	}
	
	/**
	 * Slots of the semantic result. The XML parser fills most fields from object children, while
	 * intType, playbackSource, program, song, naviInfo and routeCondition are set only by
	 * parseFromJsonDocument or the setters.
	 */
	public static class ResultObject {
		private String modifier;//北京
		private String name;//北京
		/**
		 * On the JSON path this comes from the tailNum or code slot, with code winning when both
		 * are present.
		 */
		private String code;
		private String category;
		private String singer;
		/**
		 * Interrupt type checked by isInterruptType; on the JSON path it comes from insType in the
		 * slots or in search_semantic.
		 */
		private String intType;
		private String playbackSource;
		private String program;
		
		/**
		 * Ordinal choice. In the JSON path it is filled from the whole-text ordinal phrase, then
		 * the serial slot's offset, then posRank, each overwriting the one before.
		 */
		private String serial;
		private String head_num;
		private String tail_num;
		
		private ResultLocation location;
		private ResultDateTime datetime;
		
		private String person;
		private String actor;
		private String director;
		private String theatre;
		private String special;
		private String topic;
		
		private String tele_operator;
		
		private String price;//	票价：50元以内；150-200；免费
		private String nearby;//cmn-Hans-CN.fullday
		private String near_name;//天安门
		private String poi_orig;//北京
		private String airline;//cmn-Hans-CN.general
		private String amount;//10-20元
		private String song;
		
		private String naviInfo;
		private String routeCondition;

		public static ResultObject parseFromXml(NodeList nodeList) {
			ResultObject resultObject = new ResultObject();

			if (nodeList != null) {
				for (int i=0; i<nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					final String TAG = node.getNodeName().toLowerCase();
					switch (TAG) {
					case "actor"://主演列表
						resultObject.actor = node.getTextContent();
						break;

					case "airline"://航空公司
						resultObject.airline = node.getTextContent();
						break;

					case "amount"://10-20元    food 金额
						resultObject.amount = node.getTextContent();
						break;

					case "category":
						resultObject.category = node.getTextContent();
						break;
						
					case "code":
						resultObject.code = node.getTextContent();
						break;
						
					case "datetime":
						resultObject.datetime = ResultDateTime.parseFromXml(node.getChildNodes());
						break;
						
					case "director"://导演列表
						resultObject.director = node.getTextContent();
						break;
						
					case "head_num":
						resultObject.head_num = node.getTextContent();
						break;
						
					case "location":
						resultObject.location = ResultLocation.parseFromXml(node.getChildNodes());
						break; 
						
					case "modifier": //北京
						resultObject.modifier = node.getTextContent();
						break;
						
					case "name": //大悦城电影
						// Only the first non-empty name element is kept.
						if (resultObject.name == null || resultObject.name.length() == 0) {
							resultObject.name = node.getTextContent();
						}
						break;
						
					case "nearby"://cmn-Hans-CN.fullday;
						resultObject.nearby = node.getTextContent();
						break;
						
					case "near_name"://天安门
						resultObject.near_name = node.getTextContent();
						break;
						
					case "person": //姚明
						resultObject.person = node.getTextContent();
						break;
						
					case "poi_orig":
						resultObject.poi_orig = node.getTextContent();
						break;
						
					case "price"://	票价：50元以内；150-200；免费
						resultObject.price = node.getTextContent();
						break;
						
					case "serial"://	第一个；第二个；第三家 
						resultObject.serial = node.getTextContent();
						break;
						
					case "singer":
						resultObject.singer = node.getTextContent();
						break;
						
					case "tail_num"://	尾号
						resultObject.tail_num = node.getTextContent();
						break;
						
					case "special"://	北京喜剧院
						resultObject.special = node.getTextContent();
						break;
						
					case "tele_operator"://	移动
						resultObject.tele_operator = node.getTextContent();
						break;
						
					case "theatre"://	北京喜剧院
						resultObject.theatre = node.getTextContent();
						break;
						
					case "topic"://	诈骗;养生
						resultObject.topic = node.getTextContent();
						break;
						
					case "#text"://whitespace text nodes
						break;
						
					default:
						L.e(SRData.TAG, "unknown ResultObject Node TAG: "+TAG +"="+node.getTextContent());
						break;
					}
				}
			}
			return resultObject;
		}
		

		public String getActor() {
			return actor;
		}
		
		public String getAirline() {
			return airline;
		}
		
		public String getAmount() {
			return amount;
		}
		
		public String getCategory() {
			return category;
		}
		
		public String getCode() {
			return code;
		}
		
		public String getDirector() {
			return director;
		}
		
		public String getHead_num() {
			return head_num;
		}

		public String getIntType() {
			return intType;
		}
		
		public String getModifier() {
			return modifier;
		}
		
		public String getName() {
			return name;
		}
		
	
		public String getNaviInfo() {
			return naviInfo;
		}

		public String getNear_name() {
			return near_name;
		}
		
		public String getNearby() {
			return nearby;
		}
		
		public String getPerson() {
			return person;
		}
		
		public String getPlaybackSource() {
			return playbackSource;
		}


		public String getPoi_orig() {
			return poi_orig;
		}
		
		public String getPrice() {
			return price;
		}
		
		public String getProgram() {
			return program;
		}


		/**
		 * Returns a new empty ResultDateTime when none was parsed; the fallback is not stored.
		 */
		public ResultDateTime getResultDateTime() {
			return datetime != null ? datetime : new ResultDateTime();
		}
		
		/**
		 * Returns a new empty ResultLocation when none was parsed. The JSON path always creates
		 * one, so there the stored object is returned.
		 */
		public ResultLocation getResultLocation() {
			return location != null ? location : new ResultLocation();
		}
		
		
		/**
		 * Unlike most String getters here, this one maps null to an empty string.
		 */
		public String getRouteCondition() {
			return routeCondition != null ? routeCondition : "";
		}
		
		public String getSerial() {
			return serial;
		}
		
		public String getSinger() {
			return singer;
		}
		
		public String getSong() {
			return song;
		}
		
		public String getSpecial() {
			return special;
		}

		public String getTail_num() {
			return tail_num;
		}
		public String getTele_operator() {
			return tele_operator;
		}
		
		public String getTheatre() {
			return theatre;
		}
		
		public String getTopic() {
			return topic;
		}

		public void setActor(String actor) {
			this.actor = actor;
		}
		
		public void setAirline(String airline) {
			this.airline = airline;
		}
		
		public void setAmount(String amount) {
			this.amount = amount;
		}
		
		public void setCategory(String category) {
			this.category = category;
		}
		
		public void setCode(String code) {
			this.code = code;
		}
		
		public void setDirector(String director) {
			this.director = director;
		}
		
		public void setHead_num(String head_num) {
			this.head_num = head_num;
		}
		
		public void setIntType(String int_type) {
			this.intType = int_type;
		}
		
		public void setModifier(String modifier) {
			this.modifier = modifier;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public void setNaviInfo(String naviInfo) {
			this.naviInfo = naviInfo;
		}


		public void setNear_name(String near_name) {
			this.near_name = near_name;
		}
		
		public void setNearby(String nearby) {
			this.nearby = nearby;
		}
		
		public void setPerson(String person) {
			this.person = person;
		}
		
		public void setPlaybackSource(String playbackSource) {
			this.playbackSource = playbackSource;
		}
		
		public void setPoi_orig(String poi_orig) {
			this.poi_orig = poi_orig;
		}
		
		public void setPrice(String price) {
			this.price = price;
		}
		
		public void setResultDateTime(ResultDateTime datetime) {
			this.datetime = datetime;
		}
		
		public void setResultLocation(ResultLocation location) {
			this.location = location;
		}
		
		public void setRouteCondition(String routeCondition) {
			this.routeCondition = routeCondition;
		}
		
		public void setSerial(String serial) {
			this.serial = serial;
		}
		
		public void setSinger(String singer) {
			this.singer = singer;
		}
		
		public void setSong(String song) {
			this.song = song;
		}
		
		public void setSpecial(String special) {
			this.special = special;
		}
		
		public void setTail_num(String tail_num) {
			this.tail_num = tail_num;
		}
		
		public void setTele_operator(String tele_operator) {
			this.tele_operator = tele_operator;
		}
		
		public void setTheatre(String theatre) {
			this.theatre = theatre;
		}
		
		public void setTopic(String topic) {
			this.topic = topic;
		}
	}

	/**
	 * Place slots. Each _s variant is read from its own element and kept alongside the plain one;
	 * neither is derived from the other.
	 */
	public static class ResultLocation {
		/**
		 * 中国
		 */
		private String country;
		/**
		 * 北京
		 */
		private String province;
		private String provinceS;
		/**
		 * 北京
		 */
		private String city;
		private String cityS;
		/**
		 * 朝阳区
		 */
		private String area;
		private String areaS;
		/**
		 * 北京大学
		 */
		private String landmark;
		
		public static ResultLocation parseFromXml(NodeList nodeList) {
			ResultLocation resultLocation = new ResultLocation();

			if (nodeList != null) {
				for (int i=0; i<nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					final String TAG = node.getNodeName().toLowerCase();
					switch (TAG) {
					case "area": //朝阳区 
						resultLocation.area = node.getTextContent();
						break;

					case "area_s": //朝阳区 
						resultLocation.areaS = node.getTextContent();
						break;

					case "city": //北京
						resultLocation.city = node.getTextContent();
						break;
						
					case "city_s": //北京
						resultLocation.cityS = node.getTextContent();
						break;
						
					case "country": //中国
						resultLocation.country = node.getTextContent();
						break;
						
					case "landmark": //北京大学
						resultLocation.landmark = node.getTextContent();
						break;
						
					case "province": //北京
						resultLocation.province = node.getTextContent();
						break;
						
					case "province_s": //北京
						resultLocation.provinceS = node.getTextContent();
						break;
						
					case "#text"://whitespace text nodes
						break;
						
					default:
						L.e(SRData.TAG, "unknown ResultLocation Node TAG: "+TAG +"="+node.getTextContent());
						break;
					}
				}
			}
			return resultLocation;
		}
		
		public String getArea() {
			return area;
		}
		
		public String getArea_s() {
			return areaS;
		}
		
		public String getCity() {
			return city;
		}
		
		public String getCity_s() {
			return cityS;
		}

		public String getCountry() {
			return country;
		}
		
		public String getLandmark() {
			return landmark;
		}
		public String getProvince() {
			return province;
		}
		public String getProvince_s() {
			return provinceS;
		}
		
		public void setArea(String area) {
			this.area = area;
		}
		
		public void setArea_s(String area_s) {
			this.areaS = area_s;
		}
		
		public void setCity(String city) {
			this.city = city;
		}

		public void setCity_s(String city_s) {
			this.cityS = city_s;
		}
		
		public void setCountry(String country) {
			this.country = country;
		}
		
		public void setLandmark(String landmark) {
			this.landmark = landmark;
		}
		
		public void setProvince(String province) {
			this.province = province;
		}
		
		public void setProvince_s(String province_s) {
			this.provinceS = province_s;
		}
	}

	/**
	 * Date and time slots of the semantic result. time_orig elements are recognized but not
	 * stored.
	 */
	public static class ResultDateTime {
		/**
		 * 今天
		 */
		private String date;
		private String dateOrig;
		/**
		 * 19:00:00
		 */
		private String time;
		
		public static ResultDateTime parseFromXml(NodeList nodeList) {
			ResultDateTime resultDateTime = new ResultDateTime();

			if (nodeList != null) {
				for (int i=0; i<nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					final String TAG = node.getNodeName().toLowerCase();
					// The text is read before the switch, so it is fetched for every child,
					// including skipped whitespace nodes.
					final String textContent = node.getTextContent();
					switch (TAG) {
					case "date": 
						resultDateTime.date = textContent;
						break;

					case "date_orig": 
						resultDateTime.dateOrig = textContent;
						break;

					case "time": 
						resultDateTime.time = textContent;
						break;
						
					case "time_orig": 
						break;
						
					case "#text"://whitespace text nodes
						break;
						
					default:
						L.e(SRData.TAG, "unknown ResultDateTime Node TAG: "+TAG +"="+node.getTextContent());
						break;
					}
				}
			}
			return resultDateTime;
		}
		
		public String getDate() {
			return date;
		}
		
		public String getDate_orig() {
			return dateOrig;
		}
		
		public String getTime() {
			return time;
		}
		public void setDate(String date) {
			this.date = date;
		}
		
		public void setDate_orig(String date_orig) {
			this.dateOrig = date_orig;
		}
		
		public void setTime(String time) {
			this.time = time;
		}

		/**
		 * Accepts a time_orig value but keeps nothing, matching the parser, which also drops that
		 * element.
		 */
		public void setTime_orig(String time_orig) {
		}
	}

	/**
	 * Channel and operation of the requested action; operation is also one of the values
	 * isInterruptType checks.
	 */
	public static class Action {
		private String channel;
		private String operation;
		
		public static Action parseFromXml(NodeList nodeList) {
			Action action = new Action();

			if (nodeList != null) {
				for (int i=0; i<nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					final String TAG = node.getNodeName().toLowerCase();
					switch (TAG) {
					case "channel":
						action.channel = node.getTextContent();
						break;
						
					case "operation":
						action.operation = node.getTextContent();
						break;
						
					// Recognized so it is not logged as unknown; its content is not kept.
					case "execute":
						break;
						
					case "#text"://whitespace text nodes
						break;
						
					default:
						L.e(SRData.TAG, "unknown Action Node TAG: "+TAG +"="+node.getTextContent());
						break;
					}
				}
			}
			return action;
		}
		
		public String getChannel() {
			return channel;
		}

		public String getOperation() {
			return operation;
		}
		
		public void setChannel(String channel) {
			this.channel = channel;
		}

		/**
		 * Keeps nothing; execute elements are likewise dropped by parseFromXml.
		 */
		public void setExecute(String execute) {
		}

		public void setOperation(String operation) {
			this.operation = operation;
		}
		
	}

	/**
	 * Semantic result: focus and subfocus name the domain, and optional action, object slots,
	 * prompt text and audio id come with it. contentType is filled only on the JSON path.
	 */
	public static class ASR_Result {
		private String subfocus;
		private String focus;
		private String receiver;
		private String content;
		private String contentType;
		private String queryType;

		private Action action;//{Action}|N|动作 
		private ResultObject resultObject;// {Object} N 
		private String prompt;// {String} Y 提示文案

		private String audioId;// {String} Y 底层音源TTS的audio id，可为空

		public static ASR_Result parseFromXml(NodeList nodeList) {
			ASR_Result asrResult = new ASR_Result();

			if (nodeList != null) {
				for (int i=0; i<nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					final String TAG = node.getNodeName().toLowerCase();
					switch (TAG) {
					case "action":
						asrResult.action = Action.parseFromXml(node.getChildNodes());
						break;
						
					case "audio_id":
						asrResult.audioId = node.getTextContent();
						break;
						
					case "content":
						asrResult.content = node.getTextContent();
						break;
						
					case "focus":
						asrResult.focus = node.getTextContent();
						break;
						
					case "object":
						asrResult.resultObject = ResultObject.parseFromXml(node.getChildNodes());
						break;
						
					case "prompt":
						asrResult.prompt = node.getTextContent();
						break;
						
					case "receiver":
						asrResult.receiver = node.getTextContent();
						break;
						
					case "query_type":
						asrResult.queryType = node.getTextContent();
						break;
						
					case "subfocus": // {String} Y 
						asrResult.subfocus = node.getTextContent();
						break;
						
					case "#text"://whitespace text nodes
						break;
						
					default:
						L.e(SRData.TAG, "unknown ASR_Result Node TAG: "+TAG +"="+node.getTextContent());
						break;
					}
				}
			}
			return asrResult;
		}

		/**
		 * Returns a new empty Action when none was parsed; the fallback is not stored.
		 */
		public Action getAction() {
			return action != null ? action : new Action();
		}

		public String getAudio_id() {
			return audioId;
		}
		
		public String getContent() {
			return content;
		}
		
		public String getContentType() {
			return contentType;
		}
		
		public String getFocus() {
			return focus;
		}
		
		public String getPrompt() {
			return prompt;
		}
		public String getQuery_type() {
			return queryType;
		}
		public String getReceiver() {
			return receiver;
		}
		/**
		 * Returns a new empty ResultObject when none was parsed; the fallback is not stored.
		 */
		public ResultObject getResultObject() {
			return resultObject != null ? resultObject : new ResultObject();
		}
		
		
		public String getSubfocus() {
			return subfocus;
		}
		public void setAction(Action action) {
			this.action = action;
		}
		
		public void setAudio_id(String audio_id) {
			this.audioId = audio_id;
		}
		
		public void setContent(String content) {
			this.content = content;
		}
		
		public void setFocus(String focus) {
			this.focus = focus;
		}
		
		public void setPrompt(String prompt) {
			this.prompt = prompt;
		}
		public void setQuery_type(String query_type) {
			this.queryType = query_type;
		}
		public void setReceiver(String receiver) {
			this.receiver = receiver;
		}
		public void setResultObject(ResultObject resultObject) {
			this.resultObject = resultObject;
		}
		
		public void setSubfocus(String subfocus) {
			this.subfocus = subfocus;
		}
	}

	public long getASRError() {
		return asrError;
	}
	
	/**
	 * Returns a new empty BIZ_Result when none was parsed, for example on the JSON path, which
	 * never sets one.
	 */
	public BIZ_Result getBiz_result() {
		return bizResult != null ? bizResult : new BIZ_Result();
	}
	
	public Object getCustomData() {
		return customData;
	}
	
	/**
	 * Gives an empty string when no result exists, but can still give null when a result exists
	 * without a focus.
	 */
	public String getFocus() {
		return result == null ? "" : result.focus;
	}
	
	public String getLanguage() {
		return language;
	}

	public String getParsedText() {
		return parsedText;
	}

	/**
	 * Null becomes an empty string so pattern matching and contains checks can run on it directly.
	 */
	public String getRawText() {
		return rawText != null ? rawText : "";
	}
	
	public int getRc() {
		return rc;
	}

	public String getRealRawText() {
		return realRawText != null ? realRawText : "";
	}
	
	/**
	 * Returns a new empty ASR_Result when none exists. parseFromJsonDocument calls this only after
	 * assigning result, so its writes through getResult land on the stored object.
	 */
	public ASR_Result getResult() {
		return result != null ? result : new ASR_Result();
	}

	public String getVersion() {
		return version;
	}

	/**
	 * True when the object slot's intType or the action's operation equals CLOSE, BACK, CANCEL or
	 * EXIT, ignoring case, and false when no result exists. Example: an operation of "exit"
	 * returns true.
	 */
	public boolean isInterruptType(){
		if (result != null) {
			// getResultObject and getAction substitute empty objects when nothing was parsed;
			// their null fields compare unequal to every constant, so such a result is not an
			// interrupt.
			ResultObject resultObjectInner = result.getResultObject();
			if (resultObjectInner != null) {
				if (INT_TYPE_CLOSE.equalsIgnoreCase(resultObjectInner.getIntType()) || INT_TYPE_BACK.equalsIgnoreCase(resultObjectInner.getIntType())
						|| INT_TYPE_CANCEL.equalsIgnoreCase(resultObjectInner.getIntType()) || INT_TYPE_EXIT.equalsIgnoreCase(resultObjectInner.getIntType())) {
					return true;
				}
			}

			Action actionInner = result.getAction();
			if (actionInner != null) {
				if (INT_TYPE_CLOSE.equalsIgnoreCase(actionInner.operation) || INT_TYPE_BACK.equalsIgnoreCase(actionInner.operation)
						|| INT_TYPE_CANCEL.equalsIgnoreCase(actionInner.operation) || INT_TYPE_EXIT.equalsIgnoreCase(actionInner.operation)) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	public void setASRError(long asrError) {
		this.asrError = asrError;
	}

	/**
	 * Business result from the XML biz_result element; only the XML path and setBiz_result fill
	 * it.
	 */
	private BIZ_Result bizResult;
	
	public void setBiz_result(BIZ_Result biz_result) {
		this.bizResult = biz_result;
	}
	public void setCustomData(Object customData) {
		this.customData = customData;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}
	
	public void setParsedText(String parsedText) {
		this.parsedText = parsedText;
	}

	public void setRawText(String rawText) {
		this.rawText = rawText;
	}
	
	public void setRc(int rc) {
		this.rc = rc;
	}
	
	public void setResult(ASR_Result result) {
		this.result = result;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * Matches ASCII punctuation, whitespace and the listed full-width marks, and every match is
	 * deleted from rawText. Example: "第三个。" becomes "第三个", which indexPattern can then match as a
	 * whole.
	 */
	private static Pattern punctuationPattern = Pattern.compile("\\p{Punct}|\\p{Space}|[，。“”？]");
	/**
	 * Builds an SRData from a JSON reply whose data sits under intent. With a null object or no
	 * intent key, result stays null. Sections are read in a fixed order: text, service with its
	 * semantic slots and operation, answer, search_semantic, then rc. Each section has its own try
	 * block, so a JSONException prints its stack trace and skips only the rest of that section.
	 * Later sections overwrite earlier ones, for example search_semantic's service replacing the
	 * normalized intent service.
	 */
	public static SRData parseFromJsonDocument(JSONObject jsonObject) {
		SRData srData = new SRData();
		
		if (jsonObject == null) {
			return srData;
		}
		
		if (jsonObject.has("intent")) {
			// The result, object slots, action and location are created up front so the slot reads
			// below can assign nested fields directly.
			srData.result = new ASR_Result();
			srData.result.resultObject = new ResultObject();
			if (srData.result.action == null) {
				srData.result.action = new Action();
			}
			if (srData.result.resultObject.location == null) {
				srData.result.resultObject.location = new ResultLocation();
			}
			
			JSONObject intent = null;
			try {
				intent = jsonObject.getJSONObject("intent");
				if (intent.has("text")) {
					// realRawText keeps the text as sent, and rawText becomes the stripped copy
					// used for matching.
					srData.realRawText = intent.getString("text");
					srData.rawText = srData.realRawText;
					srData.rawText = punctuationPattern.matcher(srData.rawText).replaceAll("");
					srData.rawText = XmlUtils.executeSpecialRawText(srData.rawText);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The match runs on the stripped rawText, which is empty when no text came, so it
			// succeeds only when the whole utterance is an ordinal phrase. Later serial and
			// posRank slots overwrite this value.
			Matcher matcher = indexPattern.matcher(srData.getRawText());
			if (matcher.matches()) {
				srData.result.resultObject.serial = Integer.toString(HanziToNumber.toNumber(matcher.group(1)));
			}
			
			if (intent.has("service")) {
				try {
					// Service names are normalized: musicX and internetRadio become music, mapU
					// becomes map, cmdControl becomes cmd, and telephone and any other name pass
					// through unchanged.
					srData.result.focus = intent.getString("service");
					
					if ("musicX".equals(srData.result.focus) || "internetRadio".equals(srData.result.focus)) {
						srData.result.focus = "music";
					}
					else if ("mapU".equals(srData.result.focus)) {
						srData.result.focus = "map";
					}
					else if ("cmdControl".equals(srData.result.focus)) {
						srData.result.focus = "cmd";
					}
					else if ("telephone".equals(srData.result.focus)) {
						srData.result.focus = "telephone";
					}
					
					
					if (intent.has("semantic")) {
						JSONObject semantic = intent.getJSONObject("semantic");
						if (semantic != null) {
							
							if (semantic.has("slots")) {
								JSONObject slots = semantic.getJSONObject("slots");
								if (slots != null) {
									if (slots.has("endLoc")) {
										JSONObject endLoc = slots.getJSONObject("endLoc");
										if (endLoc != null) {
											// Only the ori_loc text of endLoc and of landmark is
											// kept; other keys of those objects are ignored.
											if (endLoc.has("ori_loc")) {
												srData.result.resultObject.poi_orig = endLoc.getString("ori_loc");
											}
										}
									}
									
									if (slots.has("landmark")) {
										JSONObject landmark = slots.getJSONObject("landmark");
										if (landmark != null) {
											if (landmark.has("ori_loc")) {
												srData.result.resultObject.location.landmark = landmark.getString("ori_loc");
											}
										}
									}
									
									if (slots.has("serial")) {
										JSONObject serial = slots.getJSONObject("serial");
										if (serial != null) {
											if (serial.has("offset")) {
												srData.result.resultObject.serial = serial.getString("offset");
											}
										}
									}
									
									if (slots.has("naviInfo")) {
										srData.result.resultObject.naviInfo = slots.getString("naviInfo");
									}
									
									if (slots.has("insType")) {
										srData.result.resultObject.intType = slots.getString("insType");
									}
									
									if (slots.has("routeCondition")) {
										srData.result.resultObject.routeCondition = slots.getString("routeCondition");
									}

									if (slots.has("name")) {
										srData.result.resultObject.name = slots.getString("name");
									}

									if (slots.has("receiver")) {
										srData.result.receiver = slots.getString("receiver");
									}

									if (slots.has("content")) {
										srData.result.content = slots.getString("content");
									}
									
									if (slots.has("contentType")) {
										srData.result.contentType = slots.getString("contentType");
									}


									// tailNum is read before code, so code wins when both slots
									// exist.
									if (slots.has("tailNum")) {
										srData.result.resultObject.code = slots.getString("tailNum");
									}

									if (slots.has("code")) {
										srData.result.resultObject.code = slots.getString("code");
									}

									// artist takes precedence over presenter, and song over tags;
									// each pair fills a single field.
									if (slots.has("artist")) {
										srData.result.resultObject.setSinger(slots.getString("artist"));
									}
									else if (slots.has("presenter")) {
										srData.result.resultObject.setSinger(slots.getString("presenter"));
									}
									
									if (slots.has("song")) {
										srData.result.resultObject.setSong(slots.getString("song"));
									}
									else if (slots.has("tags")) {
										srData.result.resultObject.setSong(slots.getString("tags"));
									}
									
									if (slots.has("insType")) {
										srData.getResult().resultObject.setIntType(slots.getString("insType"));
									}
									
									
									if (slots.has("program")) {
										srData.getResult().resultObject.program = slots.getString("program");
									}

									if (slots.has("playbackSource")) {
										srData.getResult().resultObject.setPlaybackSource(slots.getString("playbackSource"));
									}
									
									// posRank sets serial only when its direct is "+" and its ref
									// is ZERO, both ignoring case; it then overrides the serial
									// slot and the ordinal phrase.
									if (slots.has("posRank")) {
										JSONObject posRank = slots.getJSONObject("posRank");
										if (posRank != null) {
											if (posRank.has("offset")) {
												boolean hasDirect = false;
												boolean hasRef = false;
												if (posRank.has("direct")) {
													if ("+".equalsIgnoreCase(posRank.getString("direct"))) {
														hasDirect = true;
													}
												}
												
												if (posRank.has("ref")) {
													if ("ZERO".equalsIgnoreCase(posRank.getString("ref"))) {
														hasRef = true;
													}
												}

												if (hasDirect && hasRef) {											
													srData.result.resultObject.serial = posRank.getString("offset");
												}
											}
										}
									}
								}
							}
						}
					}
					
					// operation is read inside the same try block as the slots, so a JSONException
					// in any slot skips it.
					if (intent.has("operation")) {
						srData.result.action.operation = intent.getString("operation");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			
			// The answer text becomes the result content and overwrites any content slot read
			// earlier.
			if (intent.has("answer")) {
				try {
					JSONObject answer = intent.getJSONObject("answer");
					if (answer != null) {
						if (answer.has("text")) {
							srData.getResult().setContent(answer.getString("text"));

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if (intent.has("search_semantic")) {
				try {
					JSONObject search_semantic = intent.getJSONObject("search_semantic");
					if (search_semantic != null) {
						
						// search_semantic values replace the intType, focus and singer taken from
						// the semantic slots.
						if (search_semantic.has("insType")) {
							srData.getResult().resultObject.setIntType(search_semantic.getString("insType"));
						}
						
						// A search_semantic service replaces the focus from the intent service and
						// is normalized the same way.
						if (search_semantic.has("service")) {
							srData.result.focus = search_semantic.getString("service");
							
							if ("musicX".equals(srData.result.focus) || "internetRadio".equals(srData.result.focus)) {
								srData.result.focus = "music";
							}
							else if ("mapU".equals(srData.result.focus)) {
								srData.result.focus = "map";
							}
							else if ("cmdControl".equals(srData.result.focus)) {
								srData.result.focus = "cmd";
							}
							else if ("telephone".equals(srData.result.focus)) {
								srData.result.focus = "telephone";
							}
						}
						
						if (search_semantic.has("artist")) {
							srData.result.resultObject.setSinger(search_semantic.getString("artist"));
						}
						
						if (search_semantic.has("operation")) {
							if (srData.result.action == null) {
								srData.result.action = new Action();
							}
							srData.result.action.operation = search_semantic.getString("operation");
						}
						
						// song is taken from search_semantic only when the slots left it empty;
						// TextUtils.isEmpty treats null and an empty string alike.
						if (search_semantic.has("song")) {
							String songStr = search_semantic.getString("song");
							if (TextUtils.isEmpty(srData.result.resultObject.getSong())) {
								srData.result.resultObject.setSong(songStr);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if (intent.has("rc")) {
				try {
					// getInt converts a numeric string too, and throws JSONException when the
					// value cannot be read as an int, leaving rc at 0.
					srData.rc = intent.getInt("rc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	
		
		return srData;
	}
	
	/**
	 * Reads the top-level nlp element, matched ignoring case, and fills fields from its children;
	 * other top-level nodes are ignored. A document without nlp yields an empty SRData.
	 */
	public static SRData parseFromXmlDocument(Document document) throws XPathExpressionException {
		SRData srData = new SRData();

		if (document != null) {
			NodeList nodeList = document.getChildNodes();
			for (int i=0; i<nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				String nodeName = node.getNodeName();
				if ("nlp".equalsIgnoreCase(nodeName)) {
					NodeList nlpNodeList = node.getChildNodes();
					for (int j=0; j<nlpNodeList.getLength(); j++) {
						Node nlpNode = nlpNodeList.item(j);
						String TAG = nlpNode.getNodeName().toLowerCase();
						switch (TAG) {
						case "biz_result":
							// This reads srData.result.focus, so the result element has to come
							// before biz_result in document order for the focus to be known here.
							srData.bizResult = BIZ_Result.parseFromXml(nlpNode.getChildNodes(), srData.result.focus);
							break;

						case "language":
							srData.language = nlpNode.getTextContent();
							break;

						case "parsedtext":
							srData.parsedText = nlpNode.getTextContent();
							break;

						// After stripping, each similar-sounding group replaces at most one of its
						// words. The first listed word found in rawText has every occurrence
						// replaced by the main word in both rawText and realRawText, and the loop
						// then moves to the next group. Example: with main word M and words A and
						// B, "xAyB" becomes "xMyB".
						case "rawtext":
							srData.realRawText = nlpNode.getTextContent();
							srData.rawText = srData.realRawText;
							srData.rawText = punctuationPattern.matcher(srData.rawText).replaceAll("");
							srData.rawText = XmlUtils.executeSpecialRawText(srData.rawText);
							// This locks the same list object that addSimilarSoundingWords and
							// resetSimilarSoundingWords lock, so the list cannot change during the
							// iteration.
							synchronized (similarSoundingClasses) {
								for (SimilarSoundingClass similarSoundingClass : similarSoundingClasses) {
									for (String similarWord : similarSoundingClass.getSimilarWords()) {
										if (srData.rawText.contains(similarWord)) {
											L.d(SRData.TAG, "replace similar word "+similarWord + " -->" + similarSoundingClass.getMainWord());
											srData.rawText = srData.rawText.replace(similarWord, similarSoundingClass.getMainWord());
											srData.realRawText = srData.realRawText.replace(similarWord, similarSoundingClass.getMainWord());
											break;
										}
									}
								}
							}
							break;

						case "result":
							// A later result element replaces an earlier one entirely.
							srData.result = ASR_Result.parseFromXml(nlpNode.getChildNodes());
							break;
							
						case "version":
							srData.version = nlpNode.getTextContent();
							break;

						case "#text"://whitespace text nodes
							break;
							
						default:
							L.e(SRData.TAG, "unknown nlp Node TAG: "+TAG +"="+nlpNode.getTextContent());
							break;
						}
					}
				}
			}
		}


		
		return srData;
	}
	
	/**
	 * Process-wide list shared by every parse; each access in this file goes through a
	 * synchronized block on the list itself.
	 */
	private static final List<SimilarSoundingClass> similarSoundingClasses = new ArrayList<>();
	/**
	 * One main word plus the words to be rewritten to it; equality and hash depend on mainWord
	 * only.
	 */
	public static class SimilarSoundingClass{
		private String mainWord;
		private ArrayList<String> similarWords = new ArrayList<>();
		public SimilarSoundingClass(String mainWord, String[] similarWords) {
			this.mainWord = mainWord;
			// The array's elements are copied into the class's own list, so later changes to the
			// caller's array do not affect this group.
			this.similarWords.addAll(Arrays.asList(similarWords));
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			final SimilarSoundingClass that = (SimilarSoundingClass) o;
			return mainWord.equals(that.mainWord);
		}

		public String getMainWord() {
			return mainWord;
		}

		/**
		 * Returns the internal list itself, so changes made through it affect later parses.
		 */
		public List<String> getSimilarWords() {
			return similarWords;
		}

		@Override
		public int hashCode() {
			return Objects.hash(mainWord);
		}
	}
	
	/**
	 * Appends without checking for an existing group. Adding the same main word twice keeps both
	 * groups, and the earlier one is applied first.
	 */
	public static void addSimilarSoundingWords(String mainWord, String[] similarWords) {
		SimilarSoundingClass similarSoundingClass = new SimilarSoundingClass(mainWord, similarWords);
		synchronized (similarSoundingClasses) {
			similarSoundingClasses.add(similarSoundingClass);
		}
	}
	
	/**
	 * Empties the shared list under its lock; parses that start afterwards apply no replacements
	 * until new groups are added.
	 */
	public static void resetSimilarSoundingWords() {
		synchronized (similarSoundingClasses) {
			similarSoundingClasses.clear();
		}
	}
	
	/**
	 * Replaces the shared log tag for all later log calls in this file, including those from the
	 * nested parsers.
	 */
	public static void setTAG(String TAG) {
		SRData.TAG = TAG;
	}

}
