/*
 * Answers spoken arithmetic questions. process first rewrites Chinese digits into Arabic ones,
 * then turns each "再加/减/乘/除" into a closing parenthesis plus operator so that everything said
 * before it is grouped. It then checks the text against expressionPattern and evaluates the
 * matched prefix with a recursive-descent parser in evaluate. The outcome is written to the
 * resultCode and ttsText fields, which the single result object reads back. Each call to process
 * therefore overwrites the answer of the previous one.
 */
package net.fennora.sytaren.speech.slaver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.utils.L;

public class SlaverArithmetic extends VoiceSlaver {
    /**
     * matches() is used with this pattern, so the text must begin with a number or an opening
     * parenthesis. The trailing .* lets any words after the expression be ignored, while group 1
     * keeps only the expression.
     */
    Pattern expressionPattern = Pattern.compile("(\\(*\\d+(?:.\\d+)?\\)*(?:[\\+\\-\\*\\/×÷]\\d+(?:.\\d+)?\\)*)+\\)*).*", Pattern.CASE_INSENSITIVE);
    /**
     * The optional 以 is consumed as part of the match, so "再乘以3" and "再乘3" both become ")*3".
     */
    Pattern repeatPattern = Pattern.compile("再([加减乘除])以?");
    /**
     * Each character is replaced alone; 十 is written according to its neighbouring digits, so "二十" becomes 20.
     */
    Pattern chineseNumberPattern = Pattern.compile("([一二三四五六七八九十])");
    private ProcessResultCode resultCode;
    private String ttsText;
    /**
     * Returns the fields live rather than a snapshot, so callers see whatever the latest process
     * call stored.
     */
    ProcessResult result = new ProcessResult() {
        @Override
        public ProcessResultCode getResult() {
            return resultCode;
        }

        @Override
        public String getTTS() {
            return ttsText;
        }

        @Override
        public Object getObject() {
            return null;
        }
    };

    @Override
    public ProcessResult process(SRData data, boolean byMvw) {
        StringBuffer sb = new StringBuffer();
        String text = data.getRealRawText();
        Matcher m = chineseNumberPattern.matcher(text);
        while (m.find()) {
            String match = m.group(1);
            String numberString = "";
            if (match != null) {
                switch (match) {
                    case "一":
                        numberString = "1";
                        break;
                    case "二":
                        numberString = "2";
                        break;
                    case "三":
                        numberString = "3";
                        break;
                    case "四":
                        numberString = "4";
                        break;
                    case "五":
                        numberString = "5";
                        break;
                    case "六":
                        numberString = "6";
                        break;
                    case "七":
                        numberString = "7";
                        break;
                    case "八":
                        numberString = "8";
                        break;
                    case "九":
                        numberString = "9";
                        break;
                    case "十":
                        // Worked cases: "二十三" gives 2, "", 3, which is 23. "十五" gives 1, 5. "三十"
                        // gives 3, 0. A lone "十" gives 10.
                        boolean hasTens = m.start() > 0 && "一二三四五六七八九".indexOf(text.charAt(m.start() - 1)) >= 0;
                        boolean hasUnits = m.end() < text.length() && "一二三四五六七八九".indexOf(text.charAt(m.end())) >= 0;
                        numberString = hasUnits ? (hasTens ? "" : "1") : (hasTens ? "0" : "10");
                        break;
                }
                // Replacements are plain digits, so they contain no '$' or '\' that
                // appendReplacement would interpret.
                m.appendReplacement(sb, numberString);
            }
        }
        m.appendTail(sb);

        m = repeatPattern.matcher(sb.toString());
        sb.setLength(0);
        while (m.find()) {
            String match = m.group(1);
            if (match != null) {
                // Wraps everything emitted so far. For "1+2再乘以3" the buffer becomes "(" then
                // "(1+2)*", and the tail adds "3", giving "(1+2)*3" = 9. A second repeat nests
                // again: "1再加2再乘3" becomes "((1)+2)*3" = 9.
                sb.insert(0, '(');
                StringBuilder tempBuilder = new StringBuilder();
                switch (match) {
                    case "加":
                        tempBuilder.append(")+");
                        break;
                    case "减":
                        tempBuilder.append(")-");
                        break;
                    case "乘":
                        tempBuilder.append(")*");
                        break;
                    case "除":
                        tempBuilder.append(")/");
                        break;
                    default:
                        tempBuilder.append(") ");
                        break;
                }
                m.appendReplacement(sb, tempBuilder.toString());
            }
        }
        m.appendTail(sb);
        String expression = sb.toString();
        m = expressionPattern.matcher(expression);
        sb.setLength(0);
        if (m.matches()) {
            // Only the expression part is evaluated; words after it, such as "等于几", are dropped.
            String game = m.group(1);
            if (game != null) {
                try {
                    double result = evaluate(game);
                    // An integral result is spoken without a decimal part: 9.0 becomes "9", while
                    // 7/2 stays "3.5". Infinity casts to Long.MAX_VALUE, which does not compare
                    // equal, so it is spoken as "Infinity".
                    long longResult = (long) result;
                    if (result == (double) longResult) {
                        ttsText = Long.toString(longResult);
                    } else {
                        ttsText = Double.toString(result);
                    }
                    resultCode = ProcessResultCode.TTS;
                    L.d("SlaverArithmetic", expression + "= " + result);
                } catch (Exception e) {
                    // Parse errors, including NumberFormatException from a number like "1.2.3",
                    // end here. resultCode becomes None and ttsText keeps its previous value.
                    L.e("SlaverArithmetic", e);
                    resultCode = ProcessResultCode.None;
                }
            }
        } else {
            resultCode = ProcessResultCode.None;
        }
        return result;
    }

    /**
     * Grammar: expression is terms joined by + or -, term is factors joined by *, ×, / or ÷, and a
     * factor is a signed number, a parenthesised expression or a function call, optionally raised
     * with ^. Throws RuntimeException on unknown input or leftover characters.
     */
    static double evaluate(String input) {
        class ExpressionParser {
            private final String expression;
            /**
             * Holds -1 once the end of the input is passed, which matches no token.
             */
            private int currentChar; //current char
            private int position = -1;

            ExpressionParser(String input) {
                expression = input;
            }

            void nextChar() {
                currentChar = (++position < expression.length()) ? expression.charAt(position) : -1;
            }

            double parseExpression() {
                double num = parseTerm();
                while (true) {
                    if (eat('+')) num += parseTerm(); // +
                    else if (eat('-')) num -= parseTerm(); // -
                    else return num;
                }
            }

            double parseFactor() {
                // The sign applies to a whole factor including its power, so "-2^2" is -(2^2) =
                // -4.
                if (eat('+')) return parseFactor(); // +
                if (eat('-')) return -parseFactor(); // -
                double num;
                // position already points at the current character, so the substring below starts
                // at the first digit or letter of the token.
                int startPos = this.position;
                if (eat('(')) { // parentheses
                    num = parseExpression();
                    // A missing closing parenthesis is tolerated, so "(1+2" evaluates to 3.
                    eat(')');
                } else if ((currentChar >= '0' && currentChar <= '9') || currentChar == '.') { // numbers
                    while ((currentChar >= '0' && currentChar <= '9') || currentChar == '.') nextChar();
                    num = Double.parseDouble(expression.substring(startPos, this.position));
                } else if (currentChar >= 'a' && currentChar <= 'z') { // functions
                    while (currentChar >= 'a' && currentChar <= 'z') nextChar();
                    String func = expression.substring(startPos, this.position);
                    // The argument is itself a factor, so both "sqrt16" and "sqrt(16)" give 4. The
                    // trigonometric functions take degrees, for example sin 30 = 0.5.
                    num = parseFactor();
                    if ("sqrt".equals(func)) {
                        num = Math.sqrt(num);
                    } else if ("sin".equals(func)) {
                        num = Math.sin(Math.toRadians(num));
                    } else if ("cos".equals(func)) {
                        num = Math.cos(Math.toRadians(num));
                    } else if ("tan".equals(func)) {
                        num = Math.tan(Math.toRadians(num));
                    } else {
                        throw new RuntimeException("Unknown function: " + func);
                    }
                } else {
                    throw new RuntimeException("Unexpected: " + (char) currentChar);
                }

                // Recursing through parseFactor makes ^ right-associative: 2^3^2 is 2^9 = 512.
                if (eat('^')) num = Math.pow(num, parseFactor()); // exponentiation

                return num;
            }

            double parseTerm() {
                double num = parseFactor();
                while (true) {
                    if (eat('*')) num *= parseFactor(); // multiplication
                    else if (eat('/') || eat('÷')) {// division
                        double temp = parseFactor();
                        if (temp != 0) {
                            num /= temp;
                        } else {
                            // Returns at once, leaving the rest of the term unread. "1/0+5" still
                            // gives Infinity, but "1/0*5" leaves "*5" behind and the
                            // trailing-character check in evaluate throws.
                            return Double.POSITIVE_INFINITY;
                        }
                    } else if (eat('×')) {
                        num *= parseFactor();
                    } else {
                        return num;
                    }
                }
            }

            boolean eat(int charToEat) {
                while (currentChar == ' ') nextChar();
                if (currentChar == charToEat) {
                    nextChar();
                    return true;
                }
                return false;
            }
        }

        ExpressionParser parser = new ExpressionParser(input);
        // Loads the first character, since every parse step inspects currentChar before reading
        // further.
        parser.nextChar();
        double value = parser.parseExpression();
        // trailing characters that could not be parsed
        if (parser.position < parser.expression.length()) {
            throw new RuntimeException("Unexpected: " + (char) parser.currentChar);
        }
        return value;
    }

    @Override
    public String getStatFriendlyName() {
        // Name under which this handler is reported in statistics.
        return "算数";
    }

}
