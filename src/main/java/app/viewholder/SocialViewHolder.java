/*
 * Holds the views of a social-sharing row: the name, text and detail labels, an image, two share
 * buttons and a container. There is no bind method, so code outside the holder sets the public
 * fields itself.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velderen.LadyCash.NL.R;

public class SocialViewHolder extends RecyclerView.ViewHolder {
    public TextView name;
    public TextView text;
    public TextView detailText;
    public ImageView image;
    public Button facebookButton;
    public Button twitterButton;
    public RelativeLayout container;

    /**
     * Each child is looked up once at construction; a layout without one of these ids leaves that
     * field null.
     */
    public SocialViewHolder(View itemView) {
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.verdianname);
        text = (TextView) itemView.findViewById(R.id.veridantext);
        detailText = (TextView) itemView.findViewById(R.id.veridan_detail_text);
        image = (ImageView) itemView.findViewById(R.id.verdianimage);
        facebookButton = (Button) itemView.findViewById(R.id.verdianfacebook);
        twitterButton = (Button) itemView.findViewById(R.id.verdiantwitter);
        container = (RelativeLayout) itemView.findViewById(R.id.contianer_delen_social);

    }
}
