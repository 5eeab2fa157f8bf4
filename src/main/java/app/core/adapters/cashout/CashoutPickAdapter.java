/*
 * Shared base of the cash-out pickers; subclasses only choose the cart list. Each row is inflated
 * from item_cashout_pick and wrapped in a Holder, then filled with the name, the unitCost
 * formatted through BalanceAdapter.amountText, and the quantity as "Nx". An "Add" click changes
 * the Deal itself: its quantity field serves as the cart count, and the cart holds the same Deal
 * objects the adapter shows.
 */
package app.core.adapters.cashout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.core.adapters.account.BalanceAdapter;
import app.database.model.Deal;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;

import java.util.ArrayList;

/**
 * The first displayCount items to pick from: name, price and how many are in the cart. "Add" puts
 * one more of the item into the cart list.
 */
public abstract class CashoutPickAdapter extends RecyclerView.Adapter<CashoutPickAdapter.Holder> {
    /**
     * The rows shown; it must not exceed the size of items, since every position below it is
     * fetched.
     */
    public int displayCount;
    private final Context context;
    private final ItemList<Deal> items;
    /**
     * The caller's list itself, never copied, so additions are seen by its owner at once.
     */
    private final ArrayList<Deal> cart;

    /**
     * Package-private, so only the subclasses in this package can build one.
     */
    CashoutPickAdapter(Context context, ItemList<Deal> items, int displayCount, ArrayList<Deal> cart) {
        this.context = context;
        this.items = items;
        this.displayCount = displayCount;
        this.cart = cart;
    }

    /**
     * Looks up the four views once per inflated row, so binding does not search the view tree
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView name, price, quantity;
        Button add;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.txt_item_cashout_pick_name);
            price = (TextView) view.findViewById(R.id.txt_item_cashout_pick_price);
            quantity = (TextView) view.findViewById(R.id.txt_item_cashout_pick_quantity);
            add = (Button) view.findViewById(R.id.btn_item_cashout_pick_add);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_cashout_pick, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Deal item = items.get(position);
        holder.name.setText(item.name);
        // unitCost is turned into a string so that amountText can parse and format it.
        holder.price.setText(BalanceAdapter.amountText(context, "" + item.unitCost));
        // Shows whatever quantity the Deal holds at the moment, whether or not it is in the cart.
        holder.quantity.setText(item.quantity + "x");
        // The listener is set again on every bind, so a recycled holder acts on its current item.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first add resets the quantity to 0 before adding the item, so it starts at
                // 1. Three clicks leave one entry with quantity 3.
                if (!cart.contains(item)) {
                    item.quantity = 0;
                    cart.add(item);
                }
                item.quantity++;
                // Only this row's text is updated; the adapter is not notified.
                holder.quantity.setText(item.quantity + "x");
            }
        });
    }

    @Override
    public int getItemCount() {
        return displayCount;
    }
}
