/*
 * Feeds a RecyclerView with testimonial rows. onCreateViewHolder inflates listitem_testimonial
 * into a TestimonialViewHolder, and onBindViewHolder hands that holder the testimonial at its
 * position, the context and the shared TestimonialData texts. The row count comes from
 * displayCount, not from the list, so a caller changes that field and then calls notifyChanged to
 * redraw.
 */
package app.rewards.adapters.testimonial;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.main.database.entities.Testimonial;
import app.rewards.content.language.TestimonialData;
import app.viewholder.TestimonialViewHolder;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;

/**
 * The first displayCount testimonials of the list, each in a TestimonialViewHolder.
 */
public class TestimonialAdapter extends RecyclerView.Adapter<TestimonialViewHolder> {
    /**
     * Public and read by getItemCount. It must stay at or below the list size, because every
     * position under it is looked up in testimonials.
     */
    public int displayCount;
    private final Context context;
    private final ItemList<Testimonial> testimonials;
    private final TestimonialData texts;

    public TestimonialAdapter(Context context, ItemList<Testimonial> testimonials, int displayCount, TestimonialData texts) {
        this.context = context;
        this.testimonials = testimonials;
        this.displayCount = displayCount;
        this.texts = texts;
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    @Override
    public TestimonialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TestimonialViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_testimonial, parent, false));
    }

    @Override
    public void onBindViewHolder(TestimonialViewHolder holder, int position) {
        holder.bind(testimonials.get(position), context, texts);
    }

    @Override
    public int getItemCount() {
        return displayCount;
    }
}
