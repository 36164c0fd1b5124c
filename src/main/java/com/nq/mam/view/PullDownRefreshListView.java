/*
 * A ListView with a pull-to-refresh header: the header row is hidden by a negative top padding
 * equal to its measured height and revealed as the user drags down from the top. onTouchEvent
 * moves refreshState between DONE, PULL_DOWN, RELEASE_DOWN and DOING, and updateHeaderState
 * redraws the arrow, progress bar and texts for the new state. Pulls are tracked only after
 * setOnRefreshListener has enabled them, and a refresh stays in DOING until the caller invokes
 * onRefreshComplete. The list is its own scroll listener, which lets it track the first visible
 * item, and it forwards scroll events to any listener callers set.
 */
package com.nq.mam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nq.mam.R;

import java.util.Date;

public class PullDownRefreshListView extends ListView implements OnScrollListener 
{
	private LayoutInflater inflater;
	
	private LinearLayout headerView;
	private TextView timeText;
	private ImageView arrowImage;
	private TextView statusText;
	private ProgressBar headerProgressBar;
	
	private OnScrollListener scrollListener;
	private UpdateListener refreshListener;
	
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;
	
	/**
	 * False until setOnRefreshListener is called; while false, touches go straight to the
	 * ListView.
	 */
	private boolean refreshEnabled;
	private boolean isDragging;
	/**
	 * Set when the state enters RELEASE_DOWN so that falling back to PULL_DOWN plays the
	 * rotate-back animation once.
	 */
	private boolean arrowFlipped;
	
	private int refreshState;
	/**
	 * Updated from onScroll; a drag starts only while this is 0, that is while the header row is
	 * the first visible item.
	 */
	private int firstVisibleItem;
	private int headerWidth;
	private int headerHeight;
	/**
	 * Y of the touch where the current drag began; every pull distance is measured from it.
	 */
	private int touchStartY;
	
	private final static int REFRESH_RELEASE_DOWN = 0;//松开刷新
	private final static int REFRESH_PULL_DOWN	= 1;//下拉刷新
	private final static int REFRESH_DOING	= 2;
    final static int REFRESH_DONE	= 3;
    private final static int REFRESH_NOTHING	= 4;
	
	
	public PullDownRefreshListView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		initHeader(context);
	}
	
	public PullDownRefreshListView(Context context)
	{
	    super(context);
    	
    	initHeader(context);
	}
	
	
	/**
	 * The header is measured here, before any layout pass, because its height sets both the hidden
	 * padding and the pull threshold.
	 */
	private void initHeader(Context context) 
	{
		setCacheColorHint(context.getResources().getColor(R.color.background));
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout)inflater.inflate(R.layout.pulldown_header, null);
		
		arrowImage = (ImageView)headerView.findViewById(R.id.pulldown_head_arrowImageView);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		headerProgressBar = (ProgressBar)headerView.findViewById(R.id.pulldown_head_progressBar);
		statusText = (TextView)headerView.findViewById(R.id.pulldown_head_statusText);
		timeText = (TextView)headerView.findViewById(R.id.pulldown_head_timeText);
		measureView(headerView);
		
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		// A top padding of minus the height pushes the header fully above the list top; a 60px
		// header, for example, gets padding -60.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		
		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
		
		// Added as a non-selectable header with no data, so it occupies position 0 of the list.
		addHeaderView(headerView, null, false);
		// Goes to super because this class overrides setOnScrollListener to store a caller's
		// listener instead.
		super.setOnScrollListener(this);
		
		// Flips the arrow to point up over 250 ms; fillAfter keeps it rotated after the animation
		// ends.
		rotateUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);

		// Turns the arrow back over 200 ms when the pull drops below the threshold again.
		rotateDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);
		
		refreshState = REFRESH_DONE;
		refreshEnabled = false;
	}

	/**
	 * Width gets a zero unspecified spec so it does not constrain the content; height is exact
	 * when the layout params give a positive height and unspecified otherwise, so
	 * getMeasuredHeight reports the content's natural height.
	 */
	private void measureView(View v) 
	{
		ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) 
        {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        
        int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height;
        int tempHeight = p.height;
        if (tempHeight > 0) 
        {
            height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
        }
        else 
        {
            height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        
        v.measure(width, height);
	}
	
	/**
	 * Only the DOING and DONE cases set the padding; in the two pulling states onTouchEvent
	 * recomputes it on each move.
	 */
	private void updateHeaderState()
    {
        switch (refreshState)
        {
            case REFRESH_DOING:
		        // Zero padding shows the whole header while the refresh runs.
		        headerView.setPadding(0, 0, 0, 0);
		        headerProgressBar.setVisibility(View.VISIBLE);
		        arrowImage.clearAnimation();
		        arrowImage.setVisibility(View.GONE);
		        statusText.setText(getContext().getString(R.string.updating));
		        timeText.setVisibility(View.VISIBLE);
		        Log.v("listview", "当前状态,正在刷新...");
            break;
            
            case REFRESH_PULL_DOWN:
		        headerProgressBar.setVisibility(View.GONE);
		        statusText.setVisibility(View.VISIBLE);
		        timeText.setVisibility(View.VISIBLE);
		        arrowImage.clearAnimation();
		        arrowImage.setVisibility(View.VISIBLE);
		        // The back animation plays only after a flip up, so a first pull below the
		        // threshold shows the arrow without rotating it.
		        if (arrowFlipped)
		        {
			        arrowFlipped = false;
			        arrowImage.clearAnimation();
			        arrowImage.startAnimation(rotateDownAnimation);
		        }
		        statusText.setText(getContext().getString(R.string.pull_down_refresh));
		        Log.v("listview", "当前状态，下拉刷新");
            break;
            
            case REFRESH_RELEASE_DOWN:
		        headerProgressBar.setVisibility(View.GONE);
		        arrowImage.setVisibility(View.VISIBLE);
		        statusText.setVisibility(View.VISIBLE);
		        timeText.setVisibility(View.VISIBLE);
		        arrowImage.clearAnimation();
		        arrowImage.startAnimation(rotateUpAnimation);
		        statusText.setText(getContext().getString(R.string.release_down_refresh));
		        Log.v("listview", "当前状态，松开刷新");
            break;
            
            case REFRESH_DONE:
		        headerView.setPadding(0, -1 * headerHeight, 0, 0);
		        headerProgressBar.setVisibility(View.GONE);
		        arrowImage.clearAnimation();
		        arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		        statusText.setText(getContext().getString(R.string.pull_down_refresh));
		        timeText.setVisibility(View.VISIBLE);
		        Log.v("listview", "当前状态，done");
            break;
        }
    }


    /**
     * Call once the refresh started through onDataChanged has finished; it hides the header and
     * stamps the last-update time.
     */
    public final void onRefreshComplete()
	{
		refreshState = REFRESH_DONE;
		timeText.setText(getContext().getString(R.string.last_update) + ":" + new Date().toLocaleString());
		updateHeaderState();
	}
	
	/**
	 * Also stamps the current time as the last update when a new adapter is set.
	 */
	public final void updateAdapter(final BaseAdapter adapter)
	{
		timeText.setText(getContext().getString(R.string.last_update) + ":" + new Date().toLocaleString());
		super.setAdapter(adapter);
	}

	public final void setOnRefreshListener(final UpdateListener refreshListener) 
	{
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}
	
	/**
	 * Records the first visible item before forwarding, since onTouchEvent needs it to decide
	 * whether a pull may start.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
		this.firstVisibleItem = firstVisibleItem;
		
		if (scrollListener != null)
		{
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollListener != null)
		{
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (refreshEnabled)
		{
			switch (event.getAction())
			{
				// The release decides the outcome. A pull short of the threshold (PULL_DOWN)
				// collapses to DONE; one past it (RELEASE_DOWN) enters DOING and calls
				// onDataChanged. While in DOING, further releases are ignored until
				// onRefreshComplete.
				case MotionEvent.ACTION_UP:
		            if (refreshState != REFRESH_DOING && refreshState != REFRESH_NOTHING)
		            {
			            if (refreshState == REFRESH_PULL_DOWN)
			            {
				            refreshState = REFRESH_DONE;
				            updateHeaderState();
				            Log.v("listview", "由下拉刷新状态，到done状态");
			            }
			
			
			            if (refreshState == REFRESH_RELEASE_DOWN)
			            {
				            refreshState = REFRESH_DOING;
				            updateHeaderState();
				            if (refreshListener != null) 
				            {
					            refreshListener.onDataChanged();
				            }
				            Log.v("listview", "由松开刷新状态，到done状态");
			            }
		            }
		            
		            // Drag tracking always ends on release, whatever the state.
		            isDragging = false;
		            arrowFlipped = false;
					break;
				case MotionEvent.ACTION_DOWN:
					if (firstVisibleItem == 0 && !isDragging)
					{
						isDragging = true;
						touchStartY = (int)event.getY();
						Log.v("listview", "在down时候记录当前位置‘");
					}
					break;
				case MotionEvent.ACTION_MOVE:
					int currentY = (int)event.getY();
					
					// A drag can also begin mid-gesture, when the list reaches its top while the
					// finger is moving; the start Y is then the current position.
					if (!isDragging && firstVisibleItem == 0)
					{
						Log.v("listview", "在move时候记录下位置");
						isDragging = true;
						touchStartY = currentY;
					}
					
					// The checks below run in sequence on each move, so one event can pass through
					// several states, for example DONE to PULL_DOWN followed by the padding
					// update.
					if (refreshState != REFRESH_DOING && isDragging && refreshState != REFRESH_NOTHING)
					{
						if (refreshState == REFRESH_RELEASE_DOWN)
						{
							// Keeps the list pinned at its top while the header is being pulled.
							setSelection(0);
							
							// The pull distance is divided by 3 as resistance: with a 60px header,
							// a 150px drag gives 50 < 60 and falls back to PULL_DOWN; dragging
							// above the start point gives DONE.
							if ((currentY - touchStartY) / 3 < headerHeight && (currentY - touchStartY) > 0)
							{
								refreshState = REFRESH_PULL_DOWN;
								
								updateHeaderState();
								Log.v("listview", "由松开刷新状态转变到下拉刷新状态");
							}
							else if (currentY - touchStartY <= 0)
							{
								refreshState = REFRESH_DONE;
								updateHeaderState();
								
								Log.v("listview", "由松开刷新状态转变到done状态");								
							}
							
						}
						
						if (refreshState == REFRESH_PULL_DOWN)
						{
							setSelection(0);
							
							// With a 60px header the threshold is a 180px drag, since 180 / 3 =
							// 60.
							if ((currentY - touchStartY) / 3 >= headerHeight)
							{
								refreshState = REFRESH_RELEASE_DOWN;
								arrowFlipped = true;
								updateHeaderState();
								
								Log.v("listview", "由done或者下拉刷新状态转变到松开刷新");
							}
							
							else if (currentY - touchStartY <= 0)
							{
								refreshState = REFRESH_DONE;
								updateHeaderState();
								
								Log.v("listview", "由DOne或者下拉刷新状态转变到done状态");
								
							}
						}
						
						if (refreshState == REFRESH_DONE)
						{
							if (currentY - touchStartY > 0)
							{
								refreshState = REFRESH_PULL_DOWN;
								updateHeaderState();
							}
						}
						
						if (refreshState == REFRESH_PULL_DOWN)
						{
							// The header follows a third of the finger's travel: a 150px drag with
							// a 60px header gives padding -60 + 50 = -10.
							headerView.setPadding(0, -1 * headerHeight + (currentY - touchStartY) / 3, 0, 0);
						}
						if (refreshState == REFRESH_RELEASE_DOWN)
						{
							// Past the threshold the padding turns positive; a 240px drag gives 80
							// - 60 = 20, pushing the header down with space above it.
							headerView.setPadding(0, (currentY - touchStartY) / 3 - headerHeight, 0, 0);
						}
					}
                    break;

				default:
					break;
			}
		}
		// The event is always passed on, so normal scrolling and clicks keep working during and
		// after a pull.
		return super.onTouchEvent(event);
	}
    
    /**
     * Stores the caller's listener rather than replacing this list's own, so firstVisibleItem
     * keeps being tracked.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) 
    {
        this.scrollListener = l;
    }
}
