/*
 * A ListView that measures its height against a huge AT_MOST limit, so it reports the full height
 * of all its rows instead of clipping to its parent; the constructors just chain down to the
 * four-argument super constructor.
 */
package brireNor.subView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

 public class MyListView extends ListView{  
      
        public MyListView(Context context) {  
            this(context, null);  
        }  
      
        public MyListView(Context context, AttributeSet attrs) {  
            this(context, attrs, android.R.attr.listViewStyle);  
        }  
      
        public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {  
            this(context, attrs, defStyleAttr, 0);  
        }  
      
        public MyListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {  
            super(context, attrs, defStyleAttr, defStyleRes);  
        }  
      
        @Override  
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
            // Shifting right by 2 keeps the size within the 30 bits a MeasureSpec leaves for size,
            // because the top two bits hold the mode; under AT_MOST the list then grows to fit
            // every row.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
            super.onMeasure(widthMeasureSpec, expandSpec);  
        }  
    }
