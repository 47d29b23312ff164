/*
 * Decides from an SMS text whether its thread should be marked as a bill or ticket message, using
 * keyword entries loaded from SmsRepository. If so, it calls attendMessage for the thread and
 * address given at construction. tokenize splits the text into words, countMatches counts the
 * phrases found in those words, and categorize walks each keyword entry's comma-separated single
 * keywords and phrase groups to pick a source. loadKeywords asks ApiClient to fetch keywords when
 * the repository has none and then runs categorize; updateCategory separately reads the category
 * stored for the address.
 */
package com.sydano.helper;

import android.content.Context;
import android.util.Log;

import com.sydano.database.SmsRepository;
import com.sydano.model.TaggedText;
import com.sydano.network.ApiClient;
import com.sydano.utility.AppUtils;

import java.util.ArrayList;

public class KeywordCategorizer {
    /**
     * Raw list of TaggedText entries, empty until loadKeywords or categorize fills it from the
     * repository.
     */
    ArrayList keywords;
    private int category = 0;
    private int threadId = 0;
    private String address = "";
    private String text = "";
    private boolean flagged = false;
    private Context context;

    public KeywordCategorizer(Context context, int threadId, String address, String text) {
        this.context = context;
        this.threadId = threadId;
        this.address = address;
        this.text = text;
        this.keywords = new ArrayList();
    }

    // Counts how many of the (possibly multi-word) phrases occur in the token list.
    private int countMatches(ArrayList phrases, ArrayList tokens) {
        int matches = 0;
        try {
            for (int p = 0; p < phrases.size(); p++) {
                String phrase = ((String) phrases.get(p)).toLowerCase().trim();
                // wordCount is the phrase length in words, so due date slides a two-token window
                // across tokens; a token list shorter than the phrase gives no windows and no
                // match.
                int wordCount = phrase.split(" ").length;
                for (int start = 0; start < (tokens.size() - wordCount) + 1; start++) {
                    String window = "";
                    for (int k = 0; k < wordCount; k++) {
                        window = window + " " + ((String) tokens.get(start + k)).toLowerCase();
                    }
                    if (phrase.equalsIgnoreCase(window.trim())) {
                        matches++;
                        // Ends the scan for this phrase, so each phrase counts at most once:
                        // phrases [bill, due date] against tokens [Your, bill, is, due, date] give
                        // 2.
                        start = tokens.size();
                    }
                }
            }
            return matches;
        } catch (Exception e) {
            // An exception, such as a non-String entry, returns the count reached so far.
            return matches;
        }
    }

    public int updateCategory() {
        // Stores the repository's category for this address as category and returns it.
        this.category = SmsRepository.getInstance(this.context).getCategoryOfAddress(this.address);
        return this.category;
    }

    public ArrayList tokenize(String text) {
        ArrayList tokens = new ArrayList();
        try {
            String stripped = text.replaceAll("[" + '.' + '?' + "]", "");
            for (String word : stripped.split(" ")) {
                if (!AppUtils.isBlank(word)) {
                    // Any word holding a digit becomes X, so amounts and dates match alike: Pay
                    // Rs.500 by 5th? becomes [Pay, X, by, X].
                    if (word.matches(".*\\d.*")) {
                        word = "X";
                    }
                    tokens.add(word.trim());
                }
            }
        } catch (Exception e) {
        }
        return tokens;
    }

    public int loadKeywords() {
        try {
            this.keywords = SmsRepository.getInstance(this.context).loadKeywords();
            if (this.keywords.size() <= 0) {
                // Whether this fetch fills the repository before categorize runs depends on
                // ApiClient; if it has not, categorize finds no keywords and returns 0.
                new ApiClient(this.context).fetchKeywords();
            }
        } catch (Exception e) {
        }
        categorize();
        // categorize does not set category, so this is 0 unless updateCategory ran earlier.
        return this.category;
    }

    /**
     * Every return path yields 0; the work of categorizing shows only through the attendMessage
     * call on the repository.
     */
    public int categorize() {
        String address = this.address;
        String text = this.text;
        int matchedTag = 0;
        String matchedSource = "";
        int bestCount = 0;
        ArrayList tokens;
        int minHits;
        try {
            if (this.keywords.size() < 1) {
                this.keywords = SmsRepository.getInstance(this.context).loadKeywords();
            }
            if (this.keywords.size() <= 0) {
                return 0;
            }
            tokens = tokenize(text);
            // short texts need one keyword hit, longer ones at least three
            minHits = text.length() < 60 ? 1 : 3;
        } catch (Exception e) {
            return 0;
        }
        try {
            for (int index = 0; index < this.keywords.size(); index++) {
                try {
                    int tag = ((TaggedText) this.keywords.get(index)).tag;
                    // Only entries tagged 0 are evaluated; matchedTag is set to the entry's tag, so a
                    // match leaves matchedTag at 0 and the check below still runs.
                    if (tag == 0) {
                        String keywordText = ((TaggedText) this.keywords.get(index)).text;
                        String source = ((TaggedText) this.keywords.get(index)).source;
                        if (!AppUtils.isBlank(keywordText)) {
                            ArrayList singleKeywords = new ArrayList();
                            String[] entries = keywordText.split(",");
                            int j = 0;
                            boolean unstarredGroupMatched = false;
                            boolean groupMatched = false;
                            // Each pass handles one entry and moves on with continue; the code
                            // after the if is reached only when the entries run out or a starred
                            // group matches.
                            while (true) {
                                if (j < entries.length) {
                                    // plain entries are single keywords, "*" or ":" entries are phrase groups
                                    if (!entries[j].startsWith("*") && !entries[j].contains(":")) {
                                        singleKeywords.add(entries[j]);
                                        j++;
                                        continue;
                                    }
                                    ArrayList phrases = new ArrayList();
                                    // A group matches only if every colon-separated phrase is
                                    // found; a * is stripped from any part that starts with one,
                                    // but only a leading * on the first part makes the group
                                    // decide the source.
                                    String[] groupParts = entries[j].split(":");
                                    for (String phrase : groupParts) {
                                        if (phrase.startsWith("*")) {
                                            phrase = phrase.replace("*", "");
                                        }
                                        phrases.add(phrase);
                                    }
                                    if (phrases.size() <= 0) {
                                        j++;
                                        continue;
                                    }
                                    int hits = countMatches(phrases, tokens);
                                    // For example, *due date:amount against tokens [Your, bill,
                                    // amount, is, due, date, X] finds both phrases, so hits 2
                                    // equals the size 2.
                                    groupMatched = hits == phrases.size() && hits > 0;
                                    if (!groupMatched || !groupParts[0].startsWith("*")) {
                                        if (groupMatched) {
                                            // A matched group without a leading * only records
                                            // that it matched; it does not choose a source.
                                            unstarredGroupMatched = true;
                                        }
                                        j++;
                                        continue;
                                    }
                                    matchedSource = source;
                                    matchedTag = tag;
                                }
                                // A starred match with no earlier unstarred match settles the
                                // source at once and skips the single keywords; otherwise the
                                // single keywords are still counted.
                                if (groupMatched && !unstarredGroupMatched) {
                                    break;
                                }
                                if (singleKeywords.size() > 0) {
                                    int hits = countMatches(singleKeywords, tokens);
                                    // bestCount carries over between keyword entries, so a later
                                    // entry must beat the highest earlier count to replace the
                                    // source.
                                    if (hits >= minHits && bestCount < hits) {
                                        bestCount = hits;
                                        matchedSource = source;
                                        matchedTag = tag;
                                    }
                                }
                                break;
                            }
                        }
                        // Reference comparison against "" works only because matchedSource is assigned the
                        // literal or a source string, never a new empty string.
                        if (matchedTag == 0 && matchedSource != "") {
                            int attendType;
                            // The category code comes from the chosen source, matchedSource.
                            if ("bills".equalsIgnoreCase(matchedSource)) {
                                attendType = 2;
                            } else if ("ticket".equalsIgnoreCase(matchedSource)) {
                                attendType = 3;
                            } else {
                                attendType = 0;
                            }
                            // Sources other than bills and ticket map to 0 and attend nothing, so
                            // the loop goes on; matchedSource keeps its value into later
                            // iterations.
                            if (attendType > 0) {
                                SmsRepository.getInstance(this.context).attendMessage(this.threadId, address, attendType);
                                return 0;
                            }
                        }
                    }
                } catch (Exception e2) {
                    // A failing entry is logged and skipped, and the loop goes on with the next
                    // one.
                    Log.e("Ubox", "error in keywordcat inside222==" + e2);
                }
            }
        } catch (Exception e3) {
        }
        return 0;
    }
}
