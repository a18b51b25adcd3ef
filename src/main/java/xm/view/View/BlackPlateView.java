/*
 * Darkens the screen around one target view with a translucent overlay, leaving a clear hole over
 * the target and letting touches in that hole through. The target's global visible rectangle is
 * stored first. init then turns it into this view's own coordinates as a touch rectangle plus four
 * fill strips (left, right, top, bottom). onLayout reruns that step once the overlay's screen
 * position is known, onDraw paints the strips, and onTouch decides which touches to swallow.
 */
package xm.view.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.example.sharelibrary.R;

import xm.android.utils.MLog;
import xm.android.utils.ViewUtils;

 public class BlackPlateView extends View implements View.OnTouchListener   {  
        private Rect[] mRectes;

        private Context context;

        /**
         * Global screen coordinates of the target; it stays null until one of the init paths runs,
         * and onLayout skips recomputing while it is null.
         */
        private Rect targetRect;//the space to be focused

        private Paint mPaint;

        /**
         * The hole in this view's local coordinates; touches inside it are not consumed.
         */
        private Rect touchRect;

        public BlackPlateView(Context context, View target) {

                super(context);

                this.targetRect = ViewUtils.getGlobalVisibleRect(target);
                this.context = context;
                init(targetRect);

        }
        /**
         * With this constructor nothing is drawn until init(View) is called, since mRectes stays
         * null.
         */
        public BlackPlateView(Context context) {

            super(context);
            this.context = context;

    }
        public void init(View view){
                this.targetRect = ViewUtils.getGlobalVisibleRect(view);
                init(targetRect);
        }
        private void init(Rect targetRect) {

                this.mRectes = new Rect[4];//new 4 rect structure for the drawing plate(black)

                touchRect = new Rect();

                mPaint = new Paint();

                mPaint.setAntiAlias(true);        

                mPaint.setColor(context.getResources().getColor(R.color.Translucent));

                mPaint.setStyle(Paint.Style.FILL);

                // Subtracting this view's on-screen origin turns global target coordinates into
                // local ones. Example: an overlay at (0,100)-(1080,1920) and a target at
                // (200,500)-(400,700) give a hole of (200,400)-(400,600).
                Rect myRect =  ViewUtils.getOnScreenVisibleRect(this);//this view

                this.touchRect.left=targetRect.left-myRect.left;

                this.touchRect.right = targetRect.right-myRect.left;

                this.touchRect.top = targetRect.top-myRect.top;

                this.touchRect.bottom = targetRect.bottom-myRect.top;

                

                /*-------------------------define the draw rect------------------------*/

                mRectes[0] = new Rect(0, 0, targetRect.left-myRect.left, myRect.bottom);

                // With the numbers above, the strips come out as left (0,0)-(200,1920), right
                // (400,0)-(1080,1920), top (200,0)-(400,400) and bottom (200,600)-(400,1920). The
                // top and bottom strips span only the gap between the side strips, so no area is
                // painted twice.
                mRectes[1] = new Rect(targetRect.right-myRect.left, 0, myRect.right,  myRect.bottom);

                mRectes[2] = new Rect(mRectes[0].right, 0, mRectes[1].left, 
                        targetRect.top-myRect.top);

                mRectes[3] = new Rect(mRectes[0].right, targetRect.bottom-myRect.top, mRectes[1].left,
                        
                myRect.bottom);

                

                /*---------------------touches outside the target are consumed by this view-------------------------*/
                setOnTouchListener(this);

        }

        // The strips and the hole depend on where this view stands, so they are worked out again
        // once it is laid out.
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                if (targetRect != null) {
                        init(targetRect);
                }
        }
 
        @Override
        protected void onDraw(Canvas canvas) {
            if(mRectes!=null){
                    for (int i = 0; i < mRectes.length; i++) {
                            canvas.drawRect(mRectes[i], mPaint); 
                }
            }
        }

       @Override
       public boolean onTouch(View v, MotionEvent event) {
         

            MLog.i("onTouch" , "onTouch  ");  
            MLog.i("onTouch" , "event.getAction() = "+event.getAction());  
            MLog.i("onTouch" , "getX() = "+event.getX() +";getY() ="+ event.getY());  
            MLog.i("onTouch" , "getLeft() = "+v.getLeft() +";getTop() ="+ v.getTop());  


            // Move events are consumed here wherever they happen, including inside the hole.
            if (event.getAction()==MotionEvent.ACTION_MOVE) {

                    return true;

            }

            

            // The bounds are inclusive on all four sides; a down or up event inside the hole
            // returns false, so this listener leaves it unconsumed.
            if(event.getX()>=this.touchRect.left &&event.getX()<=this.touchRect.right&& event.getY()>= this.touchRect.top&&event.getY()<= this.touchRect.bottom)

            {

               

                    return false;

            } 

            return true;

            

        }

}
