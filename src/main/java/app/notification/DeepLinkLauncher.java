/*
 * Starts the screen that a notification's type names: shop details for "store", deal details for
 * "voucher", or a view of url for "manual". The constructor only stores its inputs, and open()
 * does all the work with the stored context.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velderen.right_menu.Shops.activities.ShopDetailActivity;
import com.velderen.right_menu.deals.activities.DealDetailActivity;

public class DeepLinkLauncher {
    private Context context;
    private String type = "";
    private String id = "";
    private String url = "";

    public DeepLinkLauncher(Context context, String type, String id, String url) {
        this.context = context;
        this.type = type;
        this.id = id;
        this.url = url;
    }

    public void open() {
        // A null or empty type, or any value other than the three below, starts nothing.
        if (type != null && !type.equals("")) {
            if (this.type.equals("store")) {
                Intent newActivity = new Intent(context, ShopDetailActivity.class);
                // id must be a decimal integer; Integer.parseInt throws NumberFormatException
                // otherwise, for example on "abc".
                newActivity.putExtra("StoreId", Integer.parseInt(id));
                context.startActivity(newActivity);
            } else if (type.equals("voucher")) {
                Intent newActivity = new Intent(context, DealDetailActivity.class);
                newActivity.putExtra("VoucherId", Integer.parseInt(id));
                context.startActivity(newActivity);
            } else if (type.equals("manual")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(browserIntent);
            }
        }
    }
}
