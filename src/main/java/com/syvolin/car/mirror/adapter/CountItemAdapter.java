/*
 * Feeds a horizontal bar chart of driving statistics with one cell per day, week or month, padding
 * blank cells at both ends so the first and last real bar can be centred. Daily records come in
 * through the constructor or the notify methods and are rolled up into week or month records, each
 * bucket totalled by computeRecordList. The category picks the plotted field, and bars are scaled
 * against that field's largest value. setPeriodic works out where the highlighted cell lands in
 * the new period and starts a width animation that binding queues and showScaleAnimation plays.
 */
package com.syvolin.car.mirror.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.model.CarRecord;
import com.syvolin.car.mirror.utils.DateUtil;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.widget.CountItemView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CountItemAdapter extends RecyclerView.Adapter<CountItemAdapter.VH> {

    private static final String TAG = "CountFragment";

    // Visible cells per periodic: day (0), week (1), month (2).
    private static final int[] ARRAY_SHOW_COUNT = {11, 7, 5};

    // Category: 0 distance, 1 time, 2 average speed, otherwise fuel.
    private int category = 0;
    private int periodic = 0;
    private int showCount = 0;
    private Context context;
    private ItemClickListener itemClickListener;
    /**
     * Largest value of the current category over recordList, used to scale bars to 0..1; 0 means
     * every bar is drawn empty.
     */
    private float maxValue = 0;
    /**
     * Grouped record lists keyed by periodic, filled by notifyDataSetInvalidated and emptied by
     * notifyDataSetChanged.
     */
    private HashMap<Integer, ArrayList<CarRecord>> cacheRecords;

    /**
     * Record index, not adapter position, that the chart should move to after a periodic switch.
     */
    private int targetPosition = 0;
    private boolean animate = false;
    /**
     * Record index of the day last picked in day mode, or -1 when none is remembered; lets a later
     * switch return to that exact day.
     */
    private int oldDayPostion = -1;
    private ArrayList<CarRecord> recordList = new ArrayList<>();
    /**
     * Shared sentinel returned for padding cells; callers compare it by identity.
     */
    private CarRecord emptyRecord = new CarRecord();
    private DecimalFormat decimalFormat = new DecimalFormat(".0");

    /**
     * Old cell width over new cell width for the running periodic switch; detlaWidth is the new
     * width minus the old, set only when the cells get narrower.
     */
    private float initialScale;
    private float detlaWidth = 0;
    private int scaleIndex = 0;
    private boolean scaleAnimate;
    private ArrayList<VH> pendingAnims = new ArrayList<>();

    private VH highLightVH;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public static class VH extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView graphDate;
        CountItemView graphColor;
        ItemClickListener mListener;

        public VH(View view) {
            super(view);
            graphDate = (TextView) view.findViewById(R.id.graph_date);
            graphColor = (CountItemView) view.findViewById(R.id.graph_color);
            view.setOnClickListener(this);
            view.setTag(this);
        }

        public void setSelected(boolean isSelected) {
            graphDate.setSelected(isSelected);
            graphColor.setSelected(isSelected);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(getPosition());
            }
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            this.mListener = listener;
        }

    }

    public CountItemAdapter(Context context, int periodic, ArrayList<CarRecord> recordList, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.periodic = periodic;
        this.showCount = ARRAY_SHOW_COUNT[periodic];
        cacheRecords = new HashMap<>();
        // Also computes maxValue; with a null list the adapter keeps its empty list and shows one
        // row of blank cells.
        initRecordList(recordList);
    }

    private void initRecordList(ArrayList<CarRecord> recordList) {
        if (recordList != null) {
            // Day mode keeps the caller's list itself; week and month modes build new grouped
            // lists from it.
            if (periodic == 0) {
                this.recordList = recordList;
            } else if (periodic == 1) {
                this.recordList = transformToWeekItem(recordList);
            } else if (periodic == 2) {
                this.recordList = transformToMonthItem(recordList);
            }
            maxValue = getMaxValue();
        }
    }

    /**
     * Drops every cached grouping because the raw data changed, then regroups for the current
     * periodic only.
     */
    public void notifyDataSetChanged(ArrayList<CarRecord> recordList) {
        if (recordList != null) {
            cacheRecords.clear();
            initRecordList(recordList);
            notifyDataSetChanged();
        }
    }

    /**
     * For unchanged data after a periodic or category switch: reuses the cached grouping for this
     * periodic if present, otherwise builds and caches it; maxValue is recomputed either way since
     * the category may have changed.
     */
    public void notifyDataSetInvalidated(ArrayList<CarRecord> recordList) {
        if (recordList != null) {
            this.recordList = cacheRecords.get(periodic);
            if (this.recordList == null) {
                initRecordList(recordList);
                cacheRecords.put(periodic, this.recordList);
            } else {
                maxValue = getMaxValue();
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_count_item, parent, false);
        // Width is fixed when the holder is made, which is why getItemViewType separates holders
        // by periodic.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(getItemWidth(), RecyclerView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // During a periodic switch each bound cell starts at half opacity and at the old width;
        // scaleIndex counts binds, so the offset assumes left-to-right binding. Example: month to
        // day on a 1100-pixel screen gives widths 220 then 100, scale 2.2 and detlaWidth -120, so
        // the first bound cell starts (0 - 5) * -120 = 600 pixels to the right.
        if (scaleAnimate) {
            holder.itemView.setAlpha(0.5f);
            holder.itemView.setScaleX(initialScale);
            if (initialScale > 1) {
                holder.itemView.setTranslationX((scaleIndex - showCount / 2) * detlaWidth);
            }
            scaleIndex++;
            pendingAnims.add(holder);
        }

        // Padding cells are cleared fully because holders are recycled from real cells.
        if (isEmptyCell(position)) {
            holder.graphDate.setText("");
            holder.graphColor.setValue(0, "", false);
            holder.setSelected(false);
            holder.setOnItemClickListener(null);
        } else {
            // The first real cell sits at position showCount / 2, so it maps to record 0, the
            // newest period.
            CarRecord record = recordList.get(position - showCount / 2);
            float value = 0;
            if (category == 0) {
                value = record.getDistance();
            } else if (category == 1) {
                value = record.getTime();
            } else if (category == 2) {
                value = record.getAverageSpeed();
            } else {
                value = record.getFuel();
            }

            // convert date.
            String date = record.getDate();
            switch (periodic) {
                case 0:
                    // The first two real cells get relative labels; older days are formatted by
                    // DateUtil.
                    if (position == (showCount / 2)) {
                        date = context.getString(R.string.count_date_today);
                    } else if (position == (showCount / 2 + 1)) {
                        date = context.getString(R.string.count_date_yesterday);
                    } else {
                        date = DateUtil.convertDateToDay(date);
                    }
                    break;
                case 1:
                    if (position == (showCount / 2)) {
                        date = context.getString(R.string.count_date_week);
                    } else if (position == (showCount / 2 + 1)) {
                        date = context.getString(R.string.count_date_last_week);
                    } else {
                        // Week labels begin with a four-digit year, dropped here to show only the
                        // month/day range.
                        date = date.substring(4);
                    }
                    break;
                case 2:
                    if (position == (showCount / 2)) {
                        date = context.getString(R.string.count_date_month);
                    } else if (position == (showCount / 2 + 1)) {
                        date = context.getString(R.string.count_date_last_month);
                    } else {
                        date = DateUtil.formatMonthString(date);
                    }
                    break;
            }

            holder.graphDate.setText(date);
            holder.graphColor.setValue(maxValue > 0 ? value / maxValue : 0, "", animate);
            holder.setSelected(false);
            holder.setOnItemClickListener(itemClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return periodic;
    }

    @Override
    public int getItemCount() {
        // At least one slot even with no records, plus showCount / 2 blank cells on each side; day
        // mode with 3 records gives 5 + 3 + 5 = 13 cells, the real ones at positions 5 to 7.
        int count = recordList.size() > 0 ? recordList.size() : 1;
        return showCount / 2 + count + showCount / 2;
    }

    public int getItemWidth() {
        // Screen width split across the cells visible in the current periodic.
        return ScreenUtil.screenWidth / showCount;
    }

    public CarRecord getItem(int position) {
        return isEmptyCell(position) ? emptyRecord : recordList.get(position - showCount / 2);
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public void setCategory(int category) {
        this.category = category;
        this.maxValue = getMaxValue();
    }

    /**
     * caculateTargetPosition must run first because it reads the old periodic, showCount and
     * highlighted holder. The data is not regrouped here, so a notify call with the records must
     * follow before showScaleAnimation.
     */
    public void setPeriodic(int periodic) {
        caculateTargetPosition(periodic);

        this.periodic = periodic;
        float oldItemWidth = ScreenUtil.screenWidth / showCount;
        this.showCount = ARRAY_SHOW_COUNT[periodic];
        float newItemWidth = ScreenUtil.screenWidth / showCount;

        // Example: day to month on a 1100-pixel screen gives widths 100 then 220 and a scale of
        // about 0.45, so cells start narrow and widen with no offset.
        this.initialScale = oldItemWidth / newItemWidth;
        if (initialScale > 1) {
            this.detlaWidth = newItemWidth - oldItemWidth;
        }
        scaleIndex = 0;
        scaleAnimate = true;
    }

    public int getPeriodic() {
        return periodic;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getTargetPosition() {
        return targetPosition;
    }

    /**
     * Animates each queued cell to full width, no offset and full opacity over 200 ms, emptying
     * the queue; clearing scaleAnimate ends the switch so later binds draw normally.
     */
    public void showScaleAnimation() {
        if (!pendingAnims.isEmpty()) {
            DecelerateInterpolator interpolator = new DecelerateInterpolator();
            for (int i = pendingAnims.size() - 1; i >= 0; i--) {
                VH holder = pendingAnims.get(i);

                holder.itemView.animate()
                        .scaleX(1)
                        .translationX(0)
                        .alpha(1)
                        .setDuration(200)
                        .setInterpolator(interpolator)
                        .start();
                pendingAnims.remove(i);
            }
        }

        scaleAnimate = false;
    }

    public void updateDayPosition(int position) {
        oldDayPostion = position - showCount / 2;
    }

    public void resetDayPosition() {
        oldDayPostion = -1;
    }

    /**
     * Maximum of the current category's field, never below 0, so empty or all-zero data yields 0.
     */
    private float getMaxValue() {
        float maxValue = 0;
        if (category == 0) {
            for (CarRecord carRecord : this.recordList) {
                maxValue = Math.max(maxValue, carRecord.getDistance());
            }
        } else if (category == 1) {
            for (CarRecord carRecord : this.recordList) {
                maxValue = Math.max(maxValue, carRecord.getTime());
            }
        } else if (category == 2) {
            for (CarRecord carRecord : this.recordList) {
                maxValue = Math.max(maxValue, carRecord.getAverageSpeed());
            }
        } else {
            for (CarRecord carRecord : this.recordList) {
                maxValue = Math.max(maxValue, carRecord.getFuel());
            }
        }
        return maxValue;
    }

    // Maps the highlighted cell of the current periodic to the matching position in the next one.
    private void caculateTargetPosition(int nextPeriodic) {
        // targetPosition changes only when a real highlighted cell exists; otherwise it keeps its
        // last value.
        if (highLightVH != null) {
            int position = highLightVH.getAdapterPosition();
            CarRecord carRecord = getItem(position);
            if (position < 0 || carRecord == emptyRecord) {
                return;
            }

            String highDate = carRecord.getDate();


            Calendar calendar = Calendar.getInstance();
            int nowDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            int time_year = calendar.get(Calendar.YEAR);
            int time_month = calendar.get(Calendar.MONTH) + 1;
            // Every mapping assumes record 0 is the current period; Calendar.DAY_OF_WEEK runs from
            // 1 (Sunday) to 7 (Saturday).
            if (periodic == 0) {
                oldDayPostion = position - showCount / 2;

                if (nextPeriodic == 1) {
                    // One more than the days before today, so today is 1. On a Wednesday (4), a
                    // day 12 days back gives 13, past this week, and ceil((13 - 4) / 7) = 2 weeks
                    // back.
                    int hightDayOfWeek = DateUtil.daysBeforeToday(highDate, calendar.getTimeInMillis()) + 1;

                    if (hightDayOfWeek <= nowDayOfWeek) {
                        targetPosition = 0;
                    } else {
                        int tempCount = (hightDayOfWeek - nowDayOfWeek) / 7;
                        tempCount = (hightDayOfWeek - nowDayOfWeek) % 7 == 0 ? tempCount : tempCount + 1;
                        targetPosition = tempCount;
                    }
                } else if (nextPeriodic == 2) {
                    // Dates are read as yyyyMMdd; the target is the month distance from now, so
                    // month 12 of last year seen in month 2 gives 1 * 12 + (2 - 12) = 2.
                    int hightYear = Integer.valueOf(highDate.substring(0, 4));
                    int hightMonth = Integer.valueOf(highDate.substring(4, 6));

                    targetPosition = (time_year - hightYear) * 12 + (time_month - hightMonth);
                }
            } else if (periodic == 1) {
                if (nextPeriodic == 0) {
                    if (oldDayPostion != -1) {
                        targetPosition = oldDayPostion;
                    } else {
                        // Without a remembered day this goes to the Sunday of that week: week 1 on
                        // a Wednesday gives 1 * 7 + 4 - 1 = 10 days back.
                        targetPosition = (position - showCount / 2) * 7 + nowDayOfWeek - 1;
                    }
                } else if (nextPeriodic == 2) {
                    int hightYear = Integer.valueOf(highDate.substring(0, 4));
                    int hightMonth = -1;

                    // A remembered day gives the month directly; otherwise the month is read from
                    // the week label between the year and the first slash, which is the older end
                    // of the week.
                    if (oldDayPostion != -1) {
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.DATE, -oldDayPostion);
                        hightMonth = c.get(Calendar.MONTH) + 1;
                    } else {
                        int indexMonth = highDate.indexOf("/");
                        hightMonth = Integer.valueOf(highDate.substring(4, indexMonth));
                    }

                    targetPosition = (time_year - hightYear) * 12 + (time_month - hightMonth);
                }

            } else {
                // Month labels are yyyyMM, so appending 01 names the first day of that month.
                highDate += "01";
                int hightDayOfWeek = DateUtil.daysBeforeToday(highDate, calendar.getTimeInMillis()) + 1;
                if (nextPeriodic == 0) {
                    if (oldDayPostion != -1) {
                        targetPosition = oldDayPostion;
                    } else {
                        // Days before today of the month's first day, which is its record index in
                        // day mode.
                        targetPosition = hightDayOfWeek - 1;
                    }
                } else if (nextPeriodic == 1) {
                    if (oldDayPostion != -1) {
                        // A remembered day replaces the month's first day before the same week
                        // rounding used for day to week.
                        hightDayOfWeek = oldDayPostion + 1;
                    }

                    if (hightDayOfWeek <= nowDayOfWeek) {
                        targetPosition = 0;
                    } else {
                        int tempCount = (hightDayOfWeek - nowDayOfWeek) / 7;
                        tempCount = (hightDayOfWeek - nowDayOfWeek) % 7 == 0 ? tempCount : tempCount + 1;
                        targetPosition = tempCount;
                    }
                }
            }
        }
    }

    private boolean isEmptyCell(int index) {
        return index < (showCount / 2) || index >= (recordList.size() + showCount / 2);
    }

    /**
     * Expects a non-empty list ordered by date; groups runs of consecutive records sharing the
     * six-character year-month prefix, which becomes the group's date.
     */
    private ArrayList<CarRecord> transformToMonthItem(ArrayList<CarRecord> recordList) {
        ArrayList<CarRecord> monthRecordList = new ArrayList<CarRecord>();
        String flagMonth = recordList.get(0).getDate().substring(0, 6);
        ArrayList<CarRecord> sameMonthList = new ArrayList<CarRecord>();
        for (CarRecord record : recordList) {
            if (record.getDate().startsWith(flagMonth)) {
                sameMonthList.add(record);
            } else {
                monthRecordList.add(computeRecordList(sameMonthList, flagMonth));
                sameMonthList.clear();
                flagMonth = record.getDate().substring(0, 6);
                sameMonthList.add(record);
            }
        }
        if (sameMonthList.size() > 0) {
            monthRecordList.add(computeRecordList(sameMonthList, flagMonth));
            sameMonthList.clear();
        }
        return monthRecordList;
    }

    /**
     * The first bucket is the current week so far, DAY_OF_WEEK records counting today, then full
     * seven-day chunks, then any older remainder. On a Wednesday with 20 records that is 4, two
     * weeks of 7, then 2. The list must hold at least DAY_OF_WEEK records.
     */
    private ArrayList<CarRecord> transformToWeekItem(ArrayList<CarRecord> recordList) {
        ArrayList<CarRecord> weekRecordList = new ArrayList<CarRecord>();

        Calendar calendar = Calendar.getInstance();
        int count = calendar.get(Calendar.DAY_OF_WEEK);
        int pointer = count;
        weekRecordList.add(computeRecordList(recordList.subList(0, count),
                buildWeekName(recordList.get(0).getDate(), recordList.get(pointer - 1).getDate())));

        int recordSize = recordList.size();
        int weekCount = (recordSize - count) / 7;
        for (int i = weekCount; i > 0; i--) {
            weekRecordList.add(computeRecordList(recordList.subList(pointer, (pointer + 7)),
                    buildWeekName(recordList.get(pointer).getDate(), recordList.get((pointer + 6)).getDate())));
            pointer += 7;
        }

        if (pointer < recordSize) {
            weekRecordList.add(computeRecordList(recordList.subList(pointer, (recordSize)),
                    buildWeekName(recordList.get(pointer).getDate(), recordList.get((recordSize - 1)).getDate())));
        }
        return weekRecordList;
    }

    /**
     * curDate is the bucket's newest day and lastDate its oldest; the label is the oldest day's
     * year, its month/day, a dash and the newest month/day, with leading zeros dropped. Binding
     * and caculateTargetPosition rely on the year prefix and the first slash.
     */
    private String buildWeekName(String curDate, String lastDate) {
        StringBuilder sb = new StringBuilder();
        sb.append(lastDate.substring(0, 4));
        sb.append((lastDate.charAt(4) == '0') ? lastDate.substring(5, 6) : lastDate.substring(4, 6)).append("/");
        sb.append((lastDate.charAt(6) != '0') ? lastDate.substring(6) : lastDate.substring(7)).append("-");
        sb.append((curDate.charAt(4) == '0') ? curDate.substring(5, 6) : curDate.substring(4, 6)).append("/");
        sb.append((curDate.charAt(6) != '0') ? curDate.substring(6) : curDate.substring(7));

        return sb.toString();
    }

    /**
     * Sums the counts and distances, keeps the highest maxSpeed and averages fuel over the records with a reading.
     * Average speed is not averaged: it is recomputed from the totals. For example, distance 30
     * over time 45 gives 60 * 30 / 45 = 40.
     */
    private CarRecord computeRecordList(List<CarRecord> recordList, String date) {
        float distance = 0;
        float time = 0;
        float averageSpeed = 0;
        float maxSpeed = 0;
        float fuel = 0;
        int fuelCount = 0;
        int danger = 0;
        int accelerate = 0;
        int decelerate = 0;

        for (CarRecord carRecord : recordList) {
            distance += carRecord.getDistance();
            time += carRecord.getTime();
            averageSpeed += carRecord.getAverageSpeed();
            maxSpeed = Math.max(maxSpeed, carRecord.getMaxSpeed());
            // A negative fuel value means no reading, so it is left out of both the sum and the
            // count.
            if (carRecord.getFuel() >= 0) {
                fuel += carRecord.getFuel();
                fuelCount++;
            }
            danger += carRecord.getDanger();
            accelerate += carRecord.getAccelerate();
            decelerate += carRecord.getDecelerate();
        }

        // Fuel is averaged over the records with a reading; with none it stays the -1 marker.
        if (fuelCount == 0) {
            fuel = -1;
        } else {
            fuel = fuel / fuelCount;
        }
        if (time > 0) {
            averageSpeed = 60 * distance / time;
        } else {
            averageSpeed = 0;
        }

        return new CarRecord(date, distance, time, averageSpeed, maxSpeed, fuel, danger, accelerate, decelerate);
    }

    /**
     * Unselects the previous highlight before selecting the new one, so at most one holder shows
     * as selected; a rebind also clears it, since onBindViewHolder unselects every cell.
     */
    public void setHighLightVH(RecyclerView.ViewHolder viewHolder) {
        if (this.highLightVH != null) {
            this.highLightVH.setSelected(false);
        }
        this.highLightVH = (VH) viewHolder;
        this.highLightVH.setSelected(true);
    }
}
