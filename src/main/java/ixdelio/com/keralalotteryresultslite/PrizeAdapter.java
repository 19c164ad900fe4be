package ixdelio.com.keralalotteryresultslite;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the numbers of one prize tier, one number a cell.
 */
public class PrizeAdapter extends RecyclerView.Adapter<PrizeAdapter.ViewHolder> {
    private String[] numbers;
    private Context context;

    public PrizeAdapter(String[] numbers, Context context) {
        this.numbers = numbers;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.prize_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The scraped numbers keep the line breaks and indents of the printed page.
        holder.number.setText(numbers[position].trim());
    }

    @Override
    public int getItemCount() {
        return numbers.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView number;

        ViewHolder(TextView itemView) {
            super(itemView);
            number = itemView;
        }
    }
}
