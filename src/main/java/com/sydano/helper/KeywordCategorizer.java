package com.sydano.helper;

import android.content.Context;
import android.util.Log;

import com.sydano.database.SmsRepository;
import com.sydano.model.TaggedText;
import com.sydano.network.ApiClient;
import com.sydano.utility.AppUtils;

import java.util.ArrayList;

public class KeywordCategorizer {
    ArrayList keywords;
    private int matchCount = 0;
    private int categoryId = 0;
    private String keyword = "";
    private String text = "";
    private boolean flagged = false;
    private Context context;

    public KeywordCategorizer(Context context, int i, String str, String str2) {
        this.context = context;
        this.categoryId = i;
        this.keyword = str;
        this.text = str2;
        this.keywords = new ArrayList();
    }

    // Counts how many of the (possibly multi-word) phrases occur in the token list.
    private int countMatches(ArrayList arrayList, ArrayList arrayList2) {
        int i = 0;
        try {
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                String lowerCase = ((String) arrayList.get(i2)).toLowerCase().trim();
                int wordCount = lowerCase.split(" ").length;
                // A phrase of n words is compared against every run of n consecutive tokens, so 5
                // tokens and a 2-word phrase give 4 windows; a phrase longer than the token list
                // never matches.
                for (int i3 = 0; i3 < (arrayList2.size() - wordCount) + 1; i3++) {
                    String str = "";
                    for (int i5 = 0; i5 < wordCount; i5++) {
                        str = str + " " + ((String) arrayList2.get(i3 + i5)).toLowerCase();
                    }
                    // The window is built with a leading space per token, so trim is needed before
                    // comparing with the phrase.
                    if (lowerCase.equalsIgnoreCase(str.trim())) {
                        i++;
                        i3 = arrayList2.size();
                    }
                }
            }
            return i;
        } catch (Exception e) {
            return i;
        }
    }

    public int updateMatchCount() {
        // Stores the repository's category for this address as matchCount and returns it.
        this.matchCount = SmsRepository.getInstance(this.context).getCategoryOfAddress(this.keyword);
        return this.matchCount;
    }

    /**
     * Strips '.' and '?', then turns any token with a digit into "X", so "Rs500" and "12.30" both
     * become "X"; blank tokens are dropped.
     */
    public ArrayList tokenize(String str) {
        ArrayList arrayList = new ArrayList();
        try {
            String replaceAll = str.replaceAll("[" + '.' + '?' + "]", "");
            for (String str2 : replaceAll.split(" ")) {
                if (!AppUtils.isBlank(str2)) {
                    if (str2.matches(".*\\d.*")) {
                        str2 = "X";
                    }
                    arrayList.add(str2.trim());
                }
            }
        } catch (Exception e) {
        }
        return arrayList;
    }

    /**
     * Triggers a keyword fetch when the store is empty, yet still categorizes in the same call,
     * which then returns 0 if nothing was loaded.
     */
    public int loadKeywords() {
        String str = this.keyword;
        String str2 = this.text;
        try {
            this.keywords = SmsRepository.getInstance(this.context).loadKeywords();
            if (this.keywords.size() <= 0) {
                new ApiClient(this.context).fetchKeywords();
            }
        } catch (Exception e) {
        }
        categorize();
        return this.matchCount;
    }

    /**
     * Always returns 0; the only effect is attendMessage being called for a "bills" (2) or
     * "ticket" (3) source.
     */
    public int categorize() {
        String str = this.keyword;
        String str2 = this.text;
        int i = 0;
        String str3 = "";
        int i2 = 0;
        ArrayList tokenize;
        int length;
        try {
            // Keywords are reloaded from the repository only when the list is empty, so a filled
            // list from loadKeywords is reused.
            if (this.keywords.size() < 1) {
                this.keywords = SmsRepository.getInstance(this.context).loadKeywords();
            }
            if (this.keywords.size() <= 0) {
                return 0;
            }
            tokenize = tokenize(str2);
            // short texts need one keyword hit, longer ones at least three
            length = str2.length() < 60 ? 1 : 3;
        } catch (Exception e) {
            return 0;
        }
        try {
            for (int i4 = 0; i4 < this.keywords.size(); i4++) {
                try {
                    int i5 = ((TaggedText) this.keywords.get(i4)).tag;
                    // Only entries tagged 0 are evaluated; i is set to the entry's tag, so a match
                    // leaves i at 0 and the check below still runs.
                    if (i5 == 0) {
                        String str5 = ((TaggedText) this.keywords.get(i4)).text;
                        String source = ((TaggedText) this.keywords.get(i4)).source;
                        if (!AppUtils.isBlank(str5)) {
                            ArrayList arrayList = new ArrayList();
                            String[] split = str5.split(",");
                            int i7 = 0;
                            boolean unstarredGroupMatched = false;
                            boolean groupMatched = false;
                            // Loops once over the comma entries; a starred group that fully
                            // matches breaks out early with this entry's source.
                            while (true) {
                                if (i7 < split.length) {
                                    // plain entries are single keywords, "*" or ":" entries are phrase groups
                                    if (!split[i7].startsWith("*") && !split[i7].contains(":")) {
                                        arrayList.add(split[i7]);
                                        i7++;
                                        continue;
                                    }
                                    ArrayList arrayList2 = new ArrayList();
                                    String[] split2 = split[i7].split(":");
                                    for (String str6 : split2) {
                                        if (str6.startsWith("*")) {
                                            str6 = str6.replace("*", "");
                                        }
                                        arrayList2.add(str6);
                                    }
                                    if (arrayList2.size() <= 0) {
                                        i7++;
                                        continue;
                                    }
                                    int size = countMatches(arrayList2, tokenize);
                                    // A group matches only when every one of its ':'-separated
                                    // phrases is found.
                                    groupMatched = size == arrayList2.size() && size > 0;
                                    // Unstarred full matches only set a flag and scanning
                                    // continues; they never select a source by themselves.
                                    if (!groupMatched || !split2[0].startsWith("*")) {
                                        if (groupMatched) {
                                            unstarredGroupMatched = true;
                                        }
                                        i7++;
                                        continue;
                                    }
                                    str3 = source;
                                    i = i5;
                                }
                                // Once any group has matched without an unstarred match the single
                                // keywords are skipped.
                                if (groupMatched && !unstarredGroupMatched) {
                                    break;
                                }
                                if (arrayList.size() > 0) {
                                    int size = countMatches(arrayList, tokenize);
                                    // The entry with the most single-keyword hits wins, provided
                                    // it reaches the length threshold; ties keep the earlier
                                    // entry.
                                    if (size >= length && i2 < size) {
                                        i2 = size;
                                        str3 = source;
                                        i = i5;
                                    }
                                }
                                break;
                            }
                        }
                        // Reference comparison against "" works only because str3 is assigned the
                        // literal or a source string, never a new empty string.
                        if (i == 0 && str3 != "") {
                            int i8;
                            // The category code comes from the chosen source, str3.
                            if ("bills".equalsIgnoreCase(str3)) {
                                i8 = 2;
                            } else if ("ticket".equalsIgnoreCase(str3)) {
                                i8 = 3;
                            } else {
                                i8 = 0;
                            }
                            if (i8 > 0) {
                                SmsRepository.getInstance(this.context).attendMessage(this.categoryId, str, i8);
                                return 0;
                            }
                        }
                    }
                } catch (Exception e2) {
                    Log.e("Ubox", "error in keywordcat inside222==" + e2);
                }
            }
        } catch (Exception e3) {
        }
        return 0;
    }
}
