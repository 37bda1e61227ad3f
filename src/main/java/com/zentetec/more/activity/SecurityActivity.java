/*
 * Lets the user set three security questions with answers as an optional registration step, then
 * forwards everything to RegisterFinishActivity. Each of the three rows shows either a spinner
 * over the shared question array or a free-text field, and a boolean per row remembers which one
 * is active; the row's choose button toggles it. On submit, onClick reads each question from
 * whichever input is active and checks that questions and answers are non-empty and that no two
 * questions match. It then launches the finish screen for a result, and onActivityResult keeps the
 * user here on code 14 and otherwise passes the outcome on through returnResult. Clicks are told
 * apart by ids 1 to 5 assigned in onCreate.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentetec.more.ResourceIds;
import com.zentetec.more.adapter.QuestAdapter;
import com.zentetec.more.basil.ActivityManager2;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.bean.RegisterData;
import com.zentetec.more.bean.User;
import com.zentetec.more.net.DeviceUtils;
import com.zentetec.more.net.StringUtils;
import com.zentetec.more.view.DialogCallback;
import com.zentetec.more.view.MessageDialog;

/**
 * 安保问题
 * */
public class SecurityActivity extends BaseActivity implements View.OnClickListener, DialogCallback {

	/**
	 * Indexes 0 and 2 come from initTitleBar. Index 0 becomes the back control and index 2 is hidden.
	 */
	private View[] titleViews;

	/**
	 * Three rows built from the same child layout; each child view is found inside its own row, so
	 * shared ids such as question_edit give three distinct views.
	 */
	private RelativeLayout questionOneLayout;
	private RelativeLayout questionTwoLayout;
	private RelativeLayout questionThreeLayout;

	private Button submitButton;
	private Spinner questionOneSpinner, questionTwoSpinner, questionThreeSpinner;
	/**
	 * True while the row's spinner is shown and its question edit is hidden. Submit reads the
	 * question from the spinner when true and from the edit text when false.
	 */
	private boolean questionOneIsSpinner = true;
	private boolean questionTwoIsSpinner = true;
	private boolean questionThreeIsSpinner = true;

	/**
	 * Shown alongside the spinner and hidden in free-text mode.
	 */
	private ImageView chooseImageOne, chooseImageTwo, chooseImageThree;
	/**
	 * Loaded from the question string array. Spinner positions index straight into it, so the
	 * adapter must be built from this same array.
	 */
	private String[] questions;

	private EditText questionOneEdit, questionTwoEdit, questionThreeEdit;
	private EditText answerOneEdit, answerTwoEdit, answerThreeEdit;

	private Button chooseButtonOne, chooseButtonTwo, chooseButtonThree;
	
	private User user;
	
	private RegisterData registerData;
	
	/**
	 * Read from the incoming intent in onCreate and forwarded unchanged to the finish step.
	 */
	private boolean bind;//是否绑定现有账户
	
	private MessageDialog infoDialog;

	/**
	 * Code 14 means the finish step rejected the questions, so the dialog asks the user to choose
	 * again and the screen stays. Any other code, including 88 when the extra is absent, goes to
	 * returnResult with result code 100. A null data intent does nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			int code = data.getIntExtra("code", 88);
			if (code == 14) {
				infoDialog.setMessage("安保问题错误,请重新选择");
				infoDialog.show();
			} else {
				
				returnResult(100, code, data.getStringExtra("message"), data.getStringExtra("resultStr"));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Ids 1 to 3 are the per-row choose buttons, 4 the title back view and 5 the submit
		// button.
		switch (v.getId()) {
		case 1:
			// 选择安保问题1
			if(questionOneIsSpinner){
				questionOneIsSpinner = false;
				questionOneSpinner.setVisibility(View.GONE);
				questionOneEdit.setVisibility(View.VISIBLE);
				chooseImageOne.setVisibility(View.GONE);
			} else {
				questionOneIsSpinner = true;
				questionOneSpinner.setVisibility(View.VISIBLE);
				questionOneEdit.setVisibility(View.GONE);
				chooseImageOne.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			// 选择安保问题2
			if (questionTwoIsSpinner) {
				questionTwoIsSpinner = false;
				questionTwoSpinner.setVisibility(View.GONE);
				questionTwoEdit.setVisibility(View.VISIBLE);
				chooseImageTwo.setVisibility(View.GONE);
			} else {
				questionTwoIsSpinner = true;
				questionTwoSpinner.setVisibility(View.VISIBLE);
			    chooseImageTwo.setVisibility(View.VISIBLE);
				questionTwoEdit.setVisibility(View.GONE);
			}
			break;
		case 3:
			// 选择安保问题3
			if (questionThreeIsSpinner) {
				questionThreeIsSpinner = false;
				questionThreeSpinner.setVisibility(View.GONE);
				chooseImageThree.setVisibility(View.GONE);
				questionThreeEdit.setVisibility(View.VISIBLE);
			} else {
				questionThreeIsSpinner = true;
				questionThreeSpinner.setVisibility(View.VISIBLE);
				chooseImageThree.setVisibility(View.VISIBLE);
				questionThreeEdit.setVisibility(View.GONE);
			}
		    break;
		case 4: // 返回上一界面
			// Result code 10 tells the caller the user stepped back. The security entry is removed
			// from ActivityManager2 before finishing.
			setResult(10);
			ActivityManager2.getInstance().removeActivity("security");
			finish();
			break;
		case 5:
			// Checks run strictly in order: question 1, answer 1, question 2 and its difference
			// from question 1, answer 2, then question 3 and its difference from both, and answer
			// 3. The first failure shows its message and breaks out of the switch.
			String questionOne;
			if (questionOneIsSpinner) {
				// 安保问题1
				questionOne = questions[questionOneSpinner.getSelectedItemPosition()];
			} else {
				questionOne = questionOneEdit.getText().toString();
			}
			if (StringUtils.isEmpty(questionOne)) {
				infoDialog.setMessage("安保问题1不能为空");
				infoDialog.show();
				break;
			}
			String answerOne = answerOneEdit.getText().toString();
			if (StringUtils.isEmpty(answerOne)) {
				infoDialog.setMessage("答案1不能为空");
				infoDialog.show();
				break;
			}
			String questionTwo;
			if (questionTwoIsSpinner) {
				// 安保问题2
				questionTwo = questions[questionTwoSpinner
						.getSelectedItemPosition()];
			} else {
				questionTwo = questionTwoEdit.getText().toString();
			}
			if (StringUtils.isEmpty(questionTwo)) {
				infoDialog.setMessage("安保问题2不能为空");
				infoDialog.show();
				break;
			}
			// Questions are compared as exact strings, so a typed question clashes with a preset
			// only if it matches it character for character. For example, two spinners left on the
			// same entry stop here before answer 2 is read.
			if (questionTwo.equals(questionOne)) {
				infoDialog.setMessage("安保问题不能相同");
				infoDialog.show();
				break;
			}
			String answerTwo = answerTwoEdit.getText().toString();
			if (StringUtils.isEmpty(answerTwo)) {
				infoDialog.setMessage("答案2不能为空");
				infoDialog.show();
				break;
			}
			String questionThree;
			if (questionThreeIsSpinner) {
				// 安保问题3
				questionThree = questions[questionThreeSpinner
						.getSelectedItemPosition()];
			} else {
				questionThree = questionThreeEdit.getText().toString();
			}
			if (StringUtils.isEmpty(questionThree)) {
				infoDialog.setMessage("安保问题3不能为空");
				infoDialog.show();
				break;
			}
			if (questionThree.equals(questionTwo) || questionThree.equals(questionOne)) {
				infoDialog.setMessage("安保问题不能相同");
				infoDialog.show();
				break;
			}
			String answerThree = answerThreeEdit.getText().toString();
			if (StringUtils.isEmpty(answerThree)) {
				infoDialog.setMessage("答案3不能为空");
				infoDialog.show();
				break;
			}
			
			// Reuses the intent that started this activity, so its existing extras ride along. The
			// intent is retargeted to RegisterFinishActivity and gains the question flag, the
			// three question and answer pairs, the user, registerData and bind.
			Intent intent = getIntent();
			intent.setClass(this, RegisterFinishActivity.class);
			intent.putExtra("user", user);
			intent.putExtra("data", registerData);
			intent.putExtra("question", true);
			
			intent.putExtra("question1", questionOne);
			intent.putExtra("question2", questionTwo);
			intent.putExtra("question3", questionThree);
			intent.putExtra("answer1", answerOne);
			intent.putExtra("answer2", answerTwo);
			intent.putExtra("answer3", answerThree);
			
			intent.putExtra("bind", bind);
			
			// Registered under the key security, the same key the back branch removes.
			ActivityManager2.getInstance().addActivity("security", this);
			
			// Request code 11; onActivityResult handles the reply without checking it.
			startActivityForResult(intent, 11);
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.activity_mddsecurity);
		
		// The intent extras are read first but used only at submit time.
		user = (User) getIntent().getSerializableExtra("user");
		registerData = (RegisterData) getIntent().getSerializableExtra("data");
		bind = getIntent().getBooleanExtra("bind", false);
		
		titleViews = initTitleBar(findViewById(ResourceIds.Id.base_title),
				"安保问题", null);
		// Id 4 routes the title back view to the back branch of onClick.
		titleViews[0].setId(4);
		titleViews[2].setVisibility(View.GONE);

		questionOneLayout = (RelativeLayout) findViewById(ResourceIds.Id.quest_one);
		questionTwoLayout = (RelativeLayout) findViewById(ResourceIds.Id.quest_two);
		questionThreeLayout = (RelativeLayout) findViewById(ResourceIds.Id.quest_three);
		
		submitButton = (Button) findViewById(ResourceIds.Id.submit_btn);

		TextView questionOneTextView = (TextView) questionOneLayout.findViewById(ResourceIds.Id.question_1);
		questionOneTextView.setText("问题1:");
		TextView questionTwoTextView = (TextView) questionTwoLayout.findViewById(ResourceIds.Id.question_1);
		questionTwoTextView.setText("问题2:");
		TextView questionThreeTextView = (TextView) questionThreeLayout.findViewById(ResourceIds.Id.question_1);
		questionThreeTextView.setText("问题3:");
		
		TextView answerOneTextView = (TextView) questionOneLayout.findViewById(ResourceIds.Id.answer_text);
		answerOneTextView.setText("答案1:");
		TextView answerTwoTextView = (TextView) questionTwoLayout.findViewById(ResourceIds.Id.answer_text);
		answerTwoTextView.setText("答案2:");
		TextView answerThreeTextView = (TextView) questionThreeLayout.findViewById(ResourceIds.Id.answer_text);
		answerThreeTextView.setText("答案3:");
		
		questionOneSpinner = (Spinner) questionOneLayout.findViewById(ResourceIds.Id.quest_one_spinner);
		questionTwoSpinner = (Spinner) questionTwoLayout.findViewById(ResourceIds.Id.quest_one_spinner);
		questionThreeSpinner = (Spinner) questionThreeLayout.findViewById(ResourceIds.Id.quest_one_spinner);

		chooseButtonOne = (Button) questionOneLayout.findViewById(ResourceIds.Id.choose_question);
		chooseButtonTwo = (Button) questionTwoLayout.findViewById(ResourceIds.Id.choose_question);
		chooseButtonThree = (Button) questionThreeLayout.findViewById(ResourceIds.Id.choose_question);

		questionOneEdit = (EditText) questionOneLayout.findViewById(ResourceIds.Id.question_edit);
		questionTwoEdit = (EditText) questionTwoLayout.findViewById(ResourceIds.Id.question_edit);
		questionThreeEdit = (EditText) questionThreeLayout.findViewById(ResourceIds.Id.question_edit);
		
		answerOneEdit = (EditText) questionOneLayout.findViewById(ResourceIds.Id.answer_edit);
		answerTwoEdit = (EditText) questionTwoLayout.findViewById(ResourceIds.Id.answer_edit);
		answerThreeEdit = (EditText) questionThreeLayout.findViewById(ResourceIds.Id.answer_edit);
		
		chooseImageOne = (ImageView) questionOneLayout.findViewById(ResourceIds.Id.choose_image);
		chooseImageTwo = (ImageView) questionTwoLayout.findViewById(ResourceIds.Id.choose_image);
		chooseImageThree = (ImageView) questionThreeLayout.findViewById(ResourceIds.Id.choose_image);

		// Id 5 sends the submit button to the validation branch; ids 1 to 3 below map each row's
		// choose button to its own toggle.
		submitButton.setId(5);
		
		questionOneEdit.setHint("请设置您的第一个问题");
		questionTwoEdit.setHint("请设置您的第二个问题");
		questionThreeEdit.setHint("请设置您的第三个问题");

		answerOneEdit.setHint("请输入您问题的答案");
		answerTwoEdit.setHint("请输入您问题的答案");
		answerThreeEdit.setHint("请输入您问题的答案");
		
		chooseButtonOne.setId(1);
		chooseButtonTwo.setId(2);
		chooseButtonThree.setId(3);
		
		infoDialog = new MessageDialog(this, 7);
		infoDialog.setButtonText("知道了");

		// One adapter instance over the question array serves all three spinners.
		questions = getResources().getStringArray(ResourceIds.Array.question);
		QuestAdapter spinnerAdapter = new QuestAdapter(questions, this);
		
		questionOneSpinner.setAdapter(spinnerAdapter);
		questionTwoSpinner.setAdapter(spinnerAdapter);
		questionThreeSpinner.setAdapter(spinnerAdapter);

		// Default positions 0, 1 and 2 give three different preset questions, so the duplicate
		// checks pass if the user keeps the defaults. This needs the array to hold at least three
		// entries.
		questionOneSpinner.setSelection(0);
		questionTwoSpinner.setSelection(1);
		questionThreeSpinner.setSelection(2);
		
		// Same rule as the registration form: a matching screen size string uses bg_main_item.
		// Otherwise element 1 of the resolution array picks the background: up to 1280 gives
		// item_main108, up to 1920 gives item_main160, and anything higher gives item_main300.
		String[] mScreens = getResources().getStringArray(ResourceIds.Array.screensize);
		String currentSize = DeviceUtils.getScreenSize(this);
		boolean screenFlag = false;
		for(String ss : mScreens){
			if(ss.equals(currentSize)){
				screenFlag = true;
				break;
			}
		}
		if(!screenFlag){
			int[] dsi = DeviceUtils.getScreenResolution(this);
			if(dsi[1] <= 800){
				questionOneLayout.setBackgroundResource(ResourceIds.Drawable2.item_main108);
				questionTwoLayout.setBackgroundResource(ResourceIds.Drawable2.item_main108);
				questionThreeLayout.setBackgroundResource(ResourceIds.Drawable2.item_main108);
			} else if(dsi[1] > 800 && dsi[1] <= 1280){
				questionOneLayout.setBackgroundResource(ResourceIds.Drawable2.item_main108);
				questionTwoLayout.setBackgroundResource(ResourceIds.Drawable2.item_main108);
				questionThreeLayout.setBackgroundResource(ResourceIds.Drawable2.item_main108);
			} else if(dsi[1] > 1280 && dsi[1] <= 1920) {
				questionOneLayout.setBackgroundResource(ResourceIds.Drawable2.item_main160);
				questionTwoLayout.setBackgroundResource(ResourceIds.Drawable2.item_main160);
				questionThreeLayout.setBackgroundResource(ResourceIds.Drawable2.item_main160);
			} else if(dsi[1] > 1920){
				questionOneLayout.setBackgroundResource(ResourceIds.Drawable2.item_main300);
				questionTwoLayout.setBackgroundResource(ResourceIds.Drawable2.item_main300);
				questionThreeLayout.setBackgroundResource(ResourceIds.Drawable2.item_main300);
			}
		} else {
			questionOneLayout.setBackgroundResource(ResourceIds.Drawable2.bg_main_item);
			questionTwoLayout.setBackgroundResource(ResourceIds.Drawable2.bg_main_item);
			questionThreeLayout.setBackgroundResource(ResourceIds.Drawable2.bg_main_item);
		}
		
		// Listeners are attached last, after all views, ids and the dialog exist.
		chooseButtonOne.setOnClickListener(this);
		chooseButtonTwo.setOnClickListener(this);
		chooseButtonThree.setOnClickListener(this);

		submitButton.setOnClickListener(this);
		infoDialog.setDialogCallback(this);
		titleViews[0].setOnClickListener(this);
	}

	/**
	 * Empty here.
	 */
	@Override
	public void handleResult(int what, int step, String body, Bundle bundle, Object... extras) {
	}

	@Override
	public void onEntermsgListener(View view) {
		// Closes the info dialog so the user can fix the reported field.
		infoDialog.dismiss();	
	}
	
	@Override
	public void returnToRegister() {
		// Sends the same result code 10 as the back control and finishes, but leaves the
		// ActivityManager2 entry untouched.
		setResult(10);
		finish();
	}

	/**
	 * Empty here.
	 */
	public void handleExtras(Object... objs) {
		
	}
}
