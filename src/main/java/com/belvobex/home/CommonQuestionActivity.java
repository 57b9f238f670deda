/*
 * Static text screen that shows the rules and questions title and text from string resources
 * through showText.
 */
package com.belvobex.home;

import android.os.Bundle;

import com.belvobex.app.R;
import com.belvobex.ui.empty.ActPage;

/** Trading rules and common questions. */
public class CommonQuestionActivity extends ActPage {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText(getString(R.string.page_question), getString(R.string.page_question_text));
    }
}
