/*
 * A HorizontalScrollView whose onTouchEvent always returns false without calling the superclass,
 * so touch events reaching this handler are never consumed and never scroll it.
 */
package jp.co.evneren.game.alphabets.overall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class Hscrolls extends HorizontalScrollView{
 public Hscrolls(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
 }
 
 public Hscrolls(Context context, AttributeSet attrs) {
  super(context, attrs);
 }
 
 public Hscrolls(Context context) {
  super(context);
 }
 
 @Override
 public boolean onTouchEvent(MotionEvent ev) {
  return false;
 }
}
