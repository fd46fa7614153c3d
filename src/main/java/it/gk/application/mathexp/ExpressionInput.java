/*
 * Builds the row where the user types an expression: an EditText wired to the app's keyboard,
 * followed by an image button that asks the owning activity to solve it. Other code reads,
 * replaces, appends to or inserts into the text through the public methods, and insertion is
 * placed at the cursor.
 */
package it.gk.application.mathexp;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import it.gk.core.android.component.keyboard.GKKeyboardAbstract;
import it.gk.core.android.layout.GKHorizontalLayout;

class ExpressionInput extends GKHorizontalLayout {
	private EditText inputExpr = null;
	
	public ExpressionInput(MathExpMainActivity mathexp, GKKeyboardAbstract kbd) {
		super(mathexp);
		final MathExpMainActivity parent = mathexp;
		setBackgroundResource(R.drawable.rounded_corner);
		ImageButton resolve = new ImageButton(mathexp);
		resolve.setScaleType(ImageView.ScaleType.FIT_CENTER);
		resolve.setBackgroundResource(0);
		resolve.setImageResource(R.drawable.ic_action_send_now);
		resolve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				parent.executeResolve();
			}
		});
		inputExpr = new EditText(mathexp);
		inputExpr.setBackgroundResource(0);
		inputExpr.setHint("inserire l'espressione...");		
		kbd.registerEditText(inputExpr, false);
		try {
			addView(inputExpr);
			addView(resolve);
		} catch(Exception ex) {	}
	}
	
	public String getExpression() {
		return inputExpr.getText().toString();
	}
	
	public void insertExpression(String expr) {
		try {
			String oriContent = inputExpr.getText().toString();
			int selectionStart = 0;
			// getSelectionStart is negative when the field has no cursor, so insertion then goes
			// at the front. Example: with text "2+3", the cursor at 2 and expr "sqrt(", the result
			// is "2+sqrt(3" and the cursor moves to 7, just after the inserted text.
			if (inputExpr.getSelectionStart() >= 0)
				selectionStart = inputExpr.getSelectionStart();
			StringBuilder sBuilder = new StringBuilder(oriContent);
			sBuilder.insert(selectionStart, expr);
			inputExpr.setText(sBuilder.toString());
			inputExpr.setSelection(expr.length() + selectionStart);			
		}
		catch(Exception ex) {//append
			appendExpression(expr);
		}
	}
	
	public void appendExpression(String expr) {
		inputExpr.append(expr);
	}
	
	public void setExpression(String expr) {
		inputExpr.setText(expr);
	}
}
