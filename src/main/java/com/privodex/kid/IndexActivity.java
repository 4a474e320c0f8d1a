/*
 * Shows a swipeable pager of recommended topic images inside the host FragmentActivity and opens a
 * topic's detail screen when its image is tapped. onCreateView picks a layout by screen size,
 * hides the host's title items and starts RecommendAsyncTask. That task fetches the topic list off
 * the main thread, fills drawurllist with photo URLs and idmap from photo URL to topic id, and
 * prefetches each image. If the view still exists when the load returns, the adapter builds one
 * page per topic of the first bean. The page listener keeps index current for the tap handler, and
 * onDestroyView nulls the shared collections.
 */
package com.privodex.kid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.privodex.kid.bean.Category_Topic_Bean;
import com.privodex.kid.bean.Topic_List_Bean;
import com.privodex.kid.mainactivity.FragmentActivity;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.Member_Util;
import com.privodex.kid.web.AsyncImageLoader;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * app index
 * 
 */
public class IndexActivity extends Fragment implements View.OnTouchListener,
        GestureDetector.OnGestureListener
{

    LayoutInflater inflater;
    private ViewPager vp;
    /**
     * Photo URLs in topic order, so entry i belongs to page i; each load replaces the list.
     */
    private ArrayList<String> drawurllist;
    /**
     * Maps a topic's photo URL to its topic id; the tap handler looks ids up by the URL kept as
     * the image's tag.
     */
    private HashMap<String, String> idmap;
    ListView lv;
    AsyncImageLoader asyncImageLoader;
    /**
     * Shared by all pages and the tap handler; it holds whatever loadDrawable returned last.
     */
    Drawable cachedImage = null;
    /**
     * Cover over the index layout, shown from view creation until the load result is applied.
     */
    LinearLayout ll_keep = null;
    private GestureDetector gd;
    /**
     * Assigned by the adapter's constructor; pages and taps read topics from its first bean only.
     */
    List<Topic_List_Bean> topicslist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View v;

        // The small layout is used only when both bounds are under the limits: 800x480 gives
        // index, while 960x640 (width not under 600) or 1280x720 gives index_f.
        if (FragmentActivity.screenHeight < 1000
                && FragmentActivity.screenWidth < 600)
        {
            v = inflater.inflate(R.layout.index, container, false);
        }
        else
        {
            v = inflater.inflate(R.layout.index_f, container, false);
        }

        ((FragmentActivity) getActivity()).ta.title_r.setVisibility(View.GONE);
        ((FragmentActivity) getActivity()).ta.title_l.setVisibility(View.GONE);
        ((FragmentActivity) getActivity()).title_rl.setVisibility(View.GONE);
        ((FragmentActivity) getActivity()).tabbar_rl
                .setVisibility(View.VISIBLE);
        ((FragmentActivity) getActivity()).ta.title_fx
                .setVisibility(View.GONE);
        ((FragmentActivity) getActivity()).ta.title_back
                .setVisibility(View.GONE);
        // One loader per view, shared by the task's prefetch and every page's loadDrawable call.
        asyncImageLoader = new AsyncImageLoader();

        // The fragment is its own gesture listener; onTouch feeds it events, and each callback
        // returns false or does nothing, so no gesture is consumed.
        gd = new GestureDetector(this);

        vp = (ViewPager) v.findViewById(R.id.indexvp);
        viewPagerContainer = (RelativeLayout) v
                .findViewById(R.id.pager_layout);
        Member_Util.ltf = 0;
        RecommendAsyncTask as = new RecommendAsyncTask(getActivity(),
                R.string.loadMsg, R.string.errorMsg);
        // With the flag off, ll_keep covers the view instead until onPostExecute hides it.
        as.setProgressFlag(false);
        as.execute();

        ((FragmentActivity) getActivity()).ta.title_back
                .setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        getActivity().onBackPressed();
                    }
                });
        ll_keep = (LinearLayout) v.findViewById(R.id.keepout_index);
        ll_keep.setVisibility(View.VISIBLE);
        return v;

    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Layout around the pager, redrawn by the page listener on every scroll step.
     */
    private RelativeLayout viewPagerContainer;
    /**
     * Page last selected, 0 until the user changes pages; the tap handler uses it to pick the
     * image and title.
     */
    int index = 0;
    /**
     * Last page view inflated; instantiateItem overwrites it for every page and returns it as that
     * page's key.
     */
    View viewpager;

    /**
     * <p>
     * viewpager adapter
     * 
     */
    class ViewPagerAdapter extends PagerAdapter
    {

        Context context;

        /**
         * Stores the list in the fragment's topicslist rather than in the adapter, so getCount,
         * the pages and the tap handlers all read the same list.
         */
        public ViewPagerAdapter(Context context, List<Topic_List_Bean> topics_list)
        {
            this.context = context;
            topicslist = topics_list;
        }

        @Override
        public int getCount()
        {
            // One page per topic of the first bean; a failed or empty fetch gives no pages.
            return topicslist == null || topicslist.size() == 0 ? 0 : topicslist.get(0).getTopics().size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // instantiateItem returns the page view itself as its key, so identity is the match.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            System.out.println(position + "   : posinn");

            if (FragmentActivity.screenHeight < 1000
                    && FragmentActivity.screenWidth < 600)
            {
                viewpager = LayoutInflater.from(context).inflate(
                        R.layout.index_viewpager_view, null);
            }
            else
            {
                viewpager = LayoutInflater.from(context).inflate(
                        R.layout.index_viewpager_view_f, null);
            }

            ImageView iv = (ImageView) viewpager
                    .findViewById(R.id.index_viewpager_view_iv);
            ImageView iv2 = (ImageView) viewpager.findViewById(R.id.vp_view_iv);
            // The page view is tagged with its topic id and the image with its photo URL; taps
            // read the image's tag.
            viewpager.setTag(topicslist.get(0).getTopics().get(position)
                    .getTopic_id());
            iv.setTag(drawurllist.get(position));
            if (iv != null)
            {
                iv.setFocusableInTouchMode(false);
                iv.setFocusable(false);
            }
            // A page gets its image at once when loadDrawable has it cached, else from the
            // callback once it is downloaded, set as for a cached one below.
            cachedImage = asyncImageLoader.loadDrawable(
                    drawurllist.get(position),
                    new AsyncImageLoader.ImageCallback()
                    {
                        @Override
                        public void imageLoaded(Drawable imageDrawable,
                                String imageUrl)
                        {
                            // A null drawable leaves the image unset and the iv2 view hidden.
                            if (imageDrawable == null)
                                return;
                            iv2.setVisibility(View.VISIBLE);
                            if (FragmentActivity.screenHeight < 1000
                                    && FragmentActivity.screenWidth < 600)
                                iv.setImageDrawable(imageDrawable);
                            else
                                iv.setBackgroundDrawable(imageDrawable);
                        }
                    });

            if (cachedImage != null)
            {
                iv2.setVisibility(View.VISIBLE);
                if (FragmentActivity.screenHeight < 1000
                        && FragmentActivity.screenWidth < 600)
                {
                    iv.setImageDrawable(cachedImage);
                }
                else
                {
                    iv.setBackgroundDrawable(cachedImage);
                }
            }

            // Uses index, the last selected page, for image and title, but the clicked image's own
            // tag for the topic id.
            iv.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    // Called with an empty callback only to get the image as loadDrawable returns
                    // it now.
                    cachedImage = asyncImageLoader.loadDrawable(
                            drawurllist.get(index),
                            new AsyncImageLoader.ImageCallback()
                            {
                                @Override
                                public void imageLoaded(Drawable imageDrawable,
                                        String imageUrl)
                                {
                                }
                            });

                    // The bitmap, a larger-image URL and the title go into static fields of
                    // Category_Topic_Bean for the detail screen; an exception, e.g. from a null or
                    // non-bitmap image, is printed and the screen still opens.
                    try
                    {
                        Category_Topic_Bean.bitmap = ((BitmapDrawable) cachedImage)
                                .getBitmap();
                        // replaceAll treats its first argument as a regex, where the dot matches
                        // any character; e.g. "t1_android.png" becomes "t1_ip4.jpg".
                        Category_Topic_Bean.index_url = drawurllist.get(index)
                                .replaceAll("_android.png", "_ip4.jpg");
                        Category_Topic_Bean.content = topicslist.get(0)
                                .getTopics().get(index).getTitle();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // The image's tag is its photo URL, which idmap turns into the topic id passed
                    // as "top_id".
                    String id = idmap.get(v.getTag().toString());
                    Intent it = new Intent(getActivity(), Topic_Detail.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("top_id", id);
                    it.putExtras(bundle);
                    startActivity(it);
                }
            });

            // The page is added to the container here and removed again in destroyItem.
            container.addView(viewpager);
            return viewpager;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageSelected(int position)
        {
            // Stored for the tap handler, which has no position of its own.
            index = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels)
        {
            if (viewPagerContainer != null)
                viewPagerContainer.invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Passes every event to gd and returns what gd reports.
        return gd.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY)
    {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    @Override
    public void onDestroyView()
    {
        // Drops the page views and nulls the URL list and id map; a load still running finds its
        // view gone in onPostExecute and applies nothing.
        vp.removeAllViews();
        drawurllist = null;
        idmap = null;
        super.onDestroyView();
        // Only a hint to the runtime to collect garbage; it may do nothing.
        System.gc();
    }

    /**
     * Loads the topic list and fills drawurllist and idmap before the adapter is built from the
     * result.
     */
    class RecommendAsyncTask extends BaseAsyncTask<String, List<Topic_List_Bean>>
    {
        // The pager of the view this load was started for; a view made again has its own load.
        private final ViewPager pager = vp;

        public RecommendAsyncTask(Activity activity, int loadingMsg, int failMsg)
        {
            super(activity, loadingMsg, failMsg);
        }

        @Override
        public List<Topic_List_Bean> doInBackground(String... params)
        {
            ChildHoodDao ch = new ChildHoodImpl();
            // Runs off the main thread; a null or empty list is returned as it is, after both
            // collections have been reset.
            List<Topic_List_Bean> tops = ch.GetTopic_List();
            // Both collections are rebuilt on each run and exist even when the result is empty. The
            // loop fills them through these locals, as onDestroyView may null the fields meanwhile.
            ArrayList<String> urls = drawurllist = new ArrayList<String>();
            HashMap<String, String> ids = idmap = new HashMap<String, String>();

            if (tops == null || tops.size() == 0)
            {
                return tops;
            }
            else
            {
                // Only the first bean's topics are used, the same ones getCount counts.
                for (int i = 0; i < tops.get(0).getTopics().size(); i++)
                {
                    urls.add(tops.get(0).getTopics().get(i).getPhoto());
                    // Fetched into the cache here, so the page's loadDrawable returns it at once.
                    asyncImageLoader.getHttpBitmap(tops.get(0).getTopics().get(i).getPhoto());
                    // Keyed by photo URL, so two topics with the same photo keep only the later
                    // topic's id.
                    ids.put(tops.get(0).getTopics().get(i).getPhoto(),
                            tops.get(0).getTopics().get(i).getTopic_id());
                }
            }

            return tops;
        }

        @Override
        public void onPostExecute(List<Topic_List_Bean> result)
        {
            // The view was left while loading: onDestroyView has nulled the lists it needs, and a
            // view made again since then waits for its own load.
            if (getView() == null || pager != vp)
                return;
            // The cover is hidden only when the result is actually applied.
            ll_keep.setVisibility(View.INVISIBLE);
            doSomethingWithResult(result);
            super.onPostExecute(result);
        }

        @Override
        public void doSomethingWithResult(List<Topic_List_Bean> result)
        {
            // The adapter stores result in topicslist. drawurllist, filled in the background, sets
            // the off-screen limit so every page stays built; e.g. with 5 topics all 5 pages stay
            // alive.
            vp.setAdapter(new ViewPagerAdapter(getActivity(), result));
            vp.setOffscreenPageLimit(drawurllist.size());
            vp.setPageMargin(getResources().getDimensionPixelSize(
                    R.dimen.page_margin));

            // Installs the listener that keeps index in step with the shown page.
            vp.setOnPageChangeListener(new MyOnPageChangeListener());
        }
    }
}
