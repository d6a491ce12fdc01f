/*
 * Turns a newest-first list of daily CarRecord entries into day, week and month series and draws
 * one series as a row of bar cells in a RecyclerView. initRecordMap builds all three series up
 * front into recordMap, and setPeriodic only switches recordList to one of them. category picks
 * the metric that is drawn, and maxValue, the largest value of that metric in the current series,
 * scales every bar. Each side has CELL_COUNT / 2 blank padding cells, and each cell is one
 * CELL_COUNT-th of the screen width, so both the first and the last record can reach the middle
 * cell.
 */
package com.syvolin.car.mirror.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.model.CarRecord;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.widget.CountItemView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class GraphAdapter extends RecyclerView.Adapter<GraphAdapter.VH> {
    private Context context;
    public static final String TAG = "CountFragment";
    private ItemClickListener itemClickListener;
    private VH highLightVH;
    /**
     * With 11 cells there are 5 blank cells on each side of the records.
     */
    public static int CELL_COUNT = 11;
    private static final String TYPE_DAY = "day";
    private static final String TYPE_WEEK = "week";
    private static final String TYPE_MONTH = "month";
    private String viewType = TYPE_DAY;
    /**
     * 0 draws distance, 1 time, 2 average speed; any other value draws fuel.
     */
    private int category = 0;
    /**
     * 0 day, 1 week, 2 month; also chooses the date label and time format in onBindViewHolder.
     */
    private int periodic = 0;
    private float maxValue = 0;
    private ArrayList<CarRecord> recordList = new ArrayList<>();
    private HashMap<String, ArrayList<CarRecord>> recordMap = new HashMap<>();
    private CarRecord emptyRecord = new CarRecord();
    private boolean animate = false;
    private DecimalFormat decimalFormat;

    public GraphAdapter(Context context, ArrayList<CarRecord> stats, ItemClickListener listener) {
        decimalFormat = new DecimalFormat(".0");
        this.context = context;
        this.itemClickListener = listener;
        initRecordMap(stats);
    }

    public void notifyDataSetChanged(ArrayList<CarRecord> stats) {
        if (stats != null) {
            initRecordMap(stats);
            notifyDataSetChanged();
        }
    }

    /**
     * Index 0 of stats is today. The series are made in a fixed order: the daily list, then the
     * weekly groups, then the monthly groups. A null list makes all three series empty.
     */
    public void initRecordMap(ArrayList<CarRecord> stats) {
        if (stats != null) {
            recordMap.put(TYPE_DAY, stats);
            int dayCount = stats.size();

            // Newest day first: the current week, then full weeks, then the remaining older days
            ArrayList<CarRecord> weekList = new ArrayList<>();
            String tempDate = stats.get(dayCount - 1).getDate();
            // DAY_OF_WEEK counts Sunday as 1, so on a Wednesday (4) the first four records form
            // the current-week group.
            int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            int tempIndex = day;
            weekList.add(computeRecordList(stats.subList(0, day), "本周"));
            // Example: with 30 days on a Wednesday there are (30 - 4) / 7 = 3 full weeks starting
            // at indices 4, 11 and 18, and records 25 to 29 make a final partial group.
            int week = (dayCount - day) / 7;
            for (int i = week; i > 0; i--) {
                // stats.get(tempIndex) is the newest day of the group and tempIndex + 6 the
                // oldest, so the label reads from the oldest day to the newest.
                String name = createWeekName(stats.get(tempIndex).getDate(), stats.get(tempIndex + 6).getDate());
                weekList.add(computeRecordList(stats.subList(tempIndex, tempIndex + 7), name));
                tempIndex += 7;
            }
            if (tempIndex < dayCount) {
                String name = createWeekName(stats.get(tempIndex).getDate(), tempDate);
                weekList.add(computeRecordList(stats.subList(tempIndex, dayCount), name));
            }
            recordMap.put(TYPE_WEEK, weekList);

            ArrayList<CarRecord> monthList = new ArrayList<>();
            // Records are grouped by their yyyyMM prefix, and each group closes when the prefix
            // changes; this relies on same-month records being next to each other.
            String date = stats.get(0).getDate().substring(0, 6);
            ArrayList<CarRecord> tempList = new ArrayList<>();
            for (CarRecord record : stats) {
                if (record.getDate().startsWith(date)) tempList.add(record);
                else {
                    // The label is the two-digit month plus "月", and the leading zero is kept.
                    monthList.add(computeRecordList(tempList, date.substring(4) + "月"));
                    tempList.clear();
                    date = record.getDate().substring(0, 6);
                    tempList.add(record);
                }
            }
            if (tempList.size() > 0) {
                monthList.add(computeRecordList(tempList, date.substring(4) + "月"));
                tempList.clear();
            }
            recordMap.put(TYPE_MONTH, monthList);
        } else {
            recordMap.put("day", new ArrayList<CarRecord>());
            recordMap.put("week", new ArrayList<CarRecord>());
            recordMap.put("month", new ArrayList<CarRecord>());
        }
        recordList = recordMap.get(viewType);
        // On an empty series maxValue keeps its previous value.
        if (recordList.size() > 0) {
            maxValue = initMaxValueFromRecords();
        }
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_count_item, parent, false);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                getItemWidth(), RecyclerView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Padding cells have their text and bar cleared and their click listener removed, so taps
        // on them are ignored.
        if (isEmptyCell(position)) {
            holder.graphDate.setText("");
            holder.graphColor.setValue(0f, "", false);
            holder.setSelected(false);
            holder.setOnItemClickListener(null);
        } else {
            // Adapter position 5 maps to record 0.
            CarRecord record = recordList.get(position - CELL_COUNT / 2);
            float value;
            String text;
            if (category == 0) {
                value = record.getDistance();
                // Distances above 1000 are shown in thousands with one decimal, so 2345 becomes
                // "2.3k".
                if (value <= 1000) text = String.valueOf((int) value);
                else
                    text = decimalFormat.format(value / 1000) + "k";
            } else if (category == 1) {
                value = record.getTime();
                // Daily time is shown as a whole number; week and month totals are divided by 60
                // with one decimal, so 150 becomes "2.5".
                if (periodic == 0) text = String.valueOf((int) value);
                else
                    text = decimalFormat.format(value / 60);
            } else if (category == 2) {
                value = record.getAverageSpeed();
                text = String.valueOf((int) value);
            } else {
                value = record.getFuel();
                // The ".0" pattern sets no minimum integer digits, so 0.5 prints as ".5".
                text = decimalFormat.format(value);
            }
            String date = record.getDate();
            if (periodic == 0) {
                // In day mode the middle cell holds record 0 and is labelled "今天"; other days
                // become M/D labels.
                if (position == CELL_COUNT / 2) date = "今天";
                else
                    date = createDayName(date);
            }
            holder.graphDate.setText(date);
            // The bar fraction is value over maxValue; 50 against a maximum of 200 gives 0.25, and
            // it is 0 when maxValue is 0.
            holder.graphColor.setValue(maxValue > 0 ? value / maxValue : 0f, text, animate);
            holder.setSelected(false);
            holder.setOnItemClickListener(itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        int size = recordList.size();
        // An empty series still gives 11 cells, and all of them are padding, so the row keeps its
        // width.
        return CELL_COUNT / 2 + (size > 0 ? size : 1) + CELL_COUNT / 2;
    }

    public boolean isEmptyCell(int position) {
        if (position < CELL_COUNT / 2 || position >= recordList.size() + CELL_COUNT / 2)
            return true;
        return false;
    }

    public int getItemWidth() {
        return ScreenUtil.screenWidth / CELL_COUNT;
    }

    public CarRecord getItem(int position) {
        // Padding positions return the one shared blank record rather than null.
        return isEmptyCell(position) ? emptyRecord : recordList.get(position - CELL_COUNT / 2);
    }

    public void setHighLightVH(RecyclerView.ViewHolder vh) {
        if (highLightVH != null) highLightVH.setSelected(false);
        // The cast requires a holder that came from this adapter; the previous highlight is
        // cleared before the new one is set.
        this.highLightVH = (VH) vh;
        highLightVH.setSelected(true);
    }

    public void setCategory(int category) {
        this.category = category;
        // Only maxValue is recomputed here; visible bars change when cells are next bound.
        maxValue = initMaxValueFromRecords();
    }

    public int getCategory() {
        return category;
    }

    public void setPeriodic(int periodic, boolean stable) {
        this.periodic = periodic;
        switch (periodic) {
            case 0:
                viewType = TYPE_DAY;
                break;
            case 1:
                viewType = TYPE_WEEK;
                break;
            case 2:
                viewType = TYPE_MONTH;
                break;
        }
        // The old count is taken before recordList is switched, so it can be compared with the new
        // one.
        int oldCount = getItemCount();
        recordList = recordMap.get(viewType);
        maxValue = initMaxValueFromRecords();
        // A full refresh runs when the caller asks for it or the cell count changed; otherwise
        // positions CELL_COUNT + 1 onward, CELL_COUNT of them, are redrawn. A periodic value
        // outside 0 to 2 keeps the current viewType.
        if (!stable || getItemCount() != oldCount) notifyDataSetChanged();
        else
            notifyItemRangeChanged(CELL_COUNT + 1, CELL_COUNT);
    }

    public int getPeriodic() {
        return periodic;
    }

    /**
     * Reads characters 4 to 7 as MMdd and drops leading zeros, so "0307" becomes "3/7" and "1010"
     * stays "10/10".
     */
    private String createDayName(String str) {
        StringBuilder name = new StringBuilder();
        if (str.charAt(4) != '0') name.append(str.charAt(4));
        name.append(str.charAt(5)).append('/');
        if (str.charAt(6) != '0') name.append(str.charAt(6));
        name.append(str.charAt(7));
        return name.toString();
    }

    /**
     * Builds "end-start" as M/D pairs with leading zeros dropped; for example, month 03 day 06 to
     * month 03 day 12 becomes "3/6-3/12".
     */
    private String createWeekName(String start, String end) {
        StringBuilder name = new StringBuilder();
        name.append(end.charAt(4) == '0' ? end.substring(5, 6) : end.substring(4, 6))
                .append("/").append(end.charAt(6) != '0' ? end.substring(6) : end.substring(7))
                .append("-")
                .append(start.charAt(4) == '0' ? start.substring(5, 6) : start.substring(4, 6))
                .append("/").append(start.charAt(6) != '0' ? start.substring(6) : start.substring(7));
        return name.toString();
    }

    private CarRecord computeRecordList(List<CarRecord> list, String date) {
        float distance = 0, time = 0, averageSpeed = 0, maxSpeed = 0, fuel = 0;
        int danger = 0, accelerate = 0, decelerate = 0;
        for (CarRecord record : list) {
            distance += record.getDistance();
            time += record.getTime();
            averageSpeed += record.getAverageSpeed();
            maxSpeed = Math.max(maxSpeed, record.getMaxSpeed());
            fuel += record.getFuel();
            danger += record.getDanger();
            accelerate += record.getAccelerate();
            decelerate += record.getDecelerate();
        }
        // Fuel is averaged over the days in the group; the other totals stay summed.
        fuel /= list.size();
        // Average speed is recomputed from the totals rather than from the summed daily averages:
        // distance 120 over time 90 gives 120 * 60 / 90 = 80, and zero time gives 0.
        averageSpeed = time > 0 ? distance * 60 / time : 0;
        return new CarRecord(date, distance, time, averageSpeed, maxSpeed, fuel, danger, accelerate, decelerate);
    }

    private float initMaxValueFromRecords() {
        float temp = 0;
        if (category == 0) {
            for (CarRecord record : recordList) temp = Math.max(temp, record.getDistance());
        } else if (category == 1) {
            for (CarRecord record : recordList) temp = Math.max(temp, record.getTime());
        } else if (category == 2) {
            for (CarRecord record : recordList) temp = Math.max(temp, record.getAverageSpeed());
        } else {
            for (CarRecord record : recordList) temp = Math.max(temp, record.getFuel());
        }
        return temp;
    }

    public static class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView graphDate;
        CountItemView graphColor;
        ItemClickListener mListener;

        public VH(View itemView) {
            super(itemView);
            graphDate = (TextView) itemView.findViewById(R.id.graph_date);
            graphColor = (CountItemView) itemView.findViewById(R.id.graph_color);
            itemView.setOnClickListener(this);
            // The tag lets code that only has the item view get back to its holder, for example to
            // pass it to setHighLightVH.
            itemView.setTag(this);
        }

        public void setSelected(boolean selected) {
            this.graphDate.setSelected(selected);
            this.graphColor.setSelected(selected);
        }

        @Override
        public void onClick(View view) {
            // Reports the holder's position in the adapter, padding included, so callers map it
            // back to a record with getItem.
            if (mListener != null) mListener.onItemClick(getPosition());
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            this.mListener = listener;
        }
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
    }
}
