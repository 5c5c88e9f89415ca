/*
 * Lists plaza modes as cards, each with the author avatar, a name, its first tag, a collect star
 * and count, and a small line chart built from the mode's product commands. Single selection is
 * held in two places, selectedPosition and each model's play flag. onClick, setModels and
 * clearSelection update both together and then redraw everything. onBindViewHolder reads only the
 * play flag, which swaps the avatar for the play button and animates the chart. A tap on a card
 * reaches onClick through the position stored as the view tag during binding, while a tap on the
 * star goes to handleLongItemClick.
 */
package com.ixvatra.moneu.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.data.PlazaCommandConfig;
import com.ixvatra.moneu.data.PlazaFuncCommand;
import com.ixvatra.moneu.data.PlazaModel;
import com.ixvatra.moneu.data.PlazaProductCommand;

import java.util.ArrayList;
import java.util.List;

public class PlazaAIModeListAdapter extends RecyclerView.Adapter<PlazaAIModeListAdapter.CollectItemHolder> implements View.OnClickListener, View.OnLongClickListener {

    private List<PlazaModel> models;
    private OnItemClick onItemClick;
    private boolean isAiPage;
    /**
     * -1 means no card is selected; any other value is the index in models whose play flag is
     * true.
     */
    private int selectedPosition = -1; // 用于记录当前选中的位置

    public List<PlazaModel> getModels() {
        return models;
    }

    public void setModels(List<PlazaModel> models) {
        // 重置选中位置
        selectedPosition = -1;
        // A null list is replaced with an empty one so that getItemCount and binding keep working.
        if (models == null) {
            models = new ArrayList<>();
        }
        this.models = models;
        // 先重置所有项的选中状态
        for (PlazaModel model : models) {
            if (model != null) {
                model.setPlay(false);
            }
        }
        notifyDataSetChanged();
    }

    public PlazaAIModeListAdapter(List<PlazaModel> models,boolean isAiPage) {
        this.models = models;
        this.isAiPage = isAiPage;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public CollectItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = View.inflate(parent.getContext(), AppResources.layout.list_mode_plaza_item, null);
        // A single adapter-wide listener serves every card, and it finds the card through the tag
        // set at the end of onBindViewHolder.
        inflate.setOnClickListener(this);
        inflate.setOnLongClickListener(this);
        return new CollectItemHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull CollectItemHolder holder, int position) {
        PlazaModel model = models.get(position);

        // Glide crops the avatar into a circle, and the image loads whether or not the avatar is
        // shown for this card.
        com.bumptech.glide.Glide.with(holder.itemView).load(model.getAuthorAvatar()).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into((holder.aiAvatar));

        holder.aiName.setText(model.getControlModelName());

        // 处理标签显示 - 只显示第一个标签
        if (model.getTags() != null && !model.getTags().isEmpty()) {
            holder.aiRecommendTag.setVisibility(View.VISIBLE);
            // Only index 0 is shown; the null and empty checks above keep get(0) in range.
            holder.aiRecommendTag.setText(model.getTags().get(0)); // 只显示第一个标签
        } else {
            holder.aiRecommendTag.setVisibility(View.GONE);
        }

        if (model.isPlay()) {
            holder.aiAvatar.setVisibility(View.GONE);
            holder.bofangBtnIv.setVisibility(View.VISIBLE);
        } else {
            holder.aiAvatar.setVisibility(View.VISIBLE);
            holder.bofangBtnIv.setVisibility(View.GONE);
        }

        // 设置收藏状态
        holder.starIv.setImageResource(Boolean.TRUE.equals(model.getCollect()) ? AppResources.mipmap.icon_stared : AppResources.mipmap.icon_star);
        // A tap on the star reports the bound position and model through handleLongItemClick, not
        // through handleItemClick.
        holder.starIv.setOnClickListener(view -> handleLongClick(position, view));

        // 设置收藏数
        holder.collectCount.setText(model.getCollectCount() + "");

        // 设置指令数据到图表
        holder.lineChart.clear();
        // Holders are recycled, so the old data and background are cleared first. Without this, a
        // card with no product commands would still show the previous card's chart.
        holder.lineChart.setBackground(null);
        if (model.getCommandInfo() != null) {
            List<PlazaProductCommand> productCommands = model.getCommandInfo().getProductCommands();
            if (productCommands != null && !productCommands.isEmpty()) {
                // Each product command restyles and refills the same chart, and each fill replaces
                // the one before it. With several commands, the background comes from the last one
                // and the plotted lines come from the last one that yields any points.
                productCommands.forEach(productCommand -> {
                    // 初始化图表样式
                    initChartStyle(holder.lineChart, productCommand, model.isPlay());
                });
            }
        }

        // The tag must hold the current position because onClick casts it back to int to find the
        // model.
        holder.itemView.setTag(position);
    }

    /**
     * Only the recorded index is cleared. That is enough because onClick and setModels keep at
     * most that one play flag true.
     */
    public void clearSelection() {
        // 重置所有项的选中状态
        if (selectedPosition >= 0 && selectedPosition < models.size()) {
            models.get(selectedPosition).setPlay(false);
        }
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return models.size();
    }


    @Override
    public void onClick(View view) {
        // This relies on the Integer tag set in onBindViewHolder; the cast fails if the tag is
        // missing.
        int position = (int) view.getTag();

        // 确保位置有效
        if (position >= 0 && position < models.size()) {
            // Tapping the selected card again deselects it, and tapping another card moves the
            // selection. For example, with card 2 selected, a tap on card 5 clears card 2's play
            // flag, sets card 5's flag and stores 5.
            if (position == selectedPosition) {
                // 如果点击的是当前选中的项，则取消选中
                models.get(position).setPlay(false);
                selectedPosition = -1;
            } else {
                // 取消之前选中的项
                if (selectedPosition != -1) {
                    models.get(selectedPosition).setPlay(false);
                }
                // 选中当前项
                models.get(position).setPlay(true);
                selectedPosition = position;
            }

            // The full refresh redraws both the old and the new card, and it replays the chart
            // animation on the card that is now playing.
            notifyDataSetChanged();

            if (onItemClick != null) {
                // The listener receives the model after its play flag has been updated, so isPlay
                // tells it whether this tap started or stopped play.
                onItemClick.handleItemClick(view, models.get(position));
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed, so the adapter takes no long-press
        // action.
        return false;
    }


    /**
     * 初始化图表样式
     */
    private void initChartStyle(LineChart lineChart, PlazaProductCommand productCommand, boolean isPlaying) {
        // 禁用图表描述
        Description desc = new Description();
        desc.setEnabled(false);
        lineChart.setDescription(desc);

        // 禁用比例尺
        lineChart.setScaleEnabled(false);

        // 设置触摸交互
        lineChart.setDragEnabled(false);
        lineChart.setTouchEnabled(false);  // 禁用所有触摸事件

        // 移除横坐标
        lineChart.getXAxis().setEnabled(false);

        // 设置纵坐标(左侧)样式
        YAxis leftAxis = lineChart.getAxisLeft();

        leftAxis.setEnabled(true);             // 显示左轴
        leftAxis.setDrawGridLines(false);            // 不显示轴线
        leftAxis.setDrawAxisLine(false);            // 不显示轴线颜色
        leftAxis.setDrawLabels(true);            // 显示网格线
        leftAxis.setTextColor(Color.parseColor("#FFFFFF"));  // 设置网格线颜色(白色)

        // 右侧轴不显示
        lineChart.getAxisRight().setEnabled(false);

        // 设置图例
        lineChart.getLegend().setEnabled(false);

        lineChart.setDrawBorders(false);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // bgColor must be a valid colour string such as #RRGGBB.
        if (productCommand.getBgColor() != null) {
            lineChart.setBackgroundColor(Color.parseColor(productCommand.getBgColor())); // 根据实际需求设置背景色
        } else {
            lineChart.setBackgroundColor(Color.parseColor("#E3F2FD")); // 根据实际需求设置背景色
        }
        lineChart.setDrawGridBackground(false);

        // 设置图表数据
        setDifunctionalChartData(lineChart, productCommand, isPlaying);
    }

    /**
     * 设置图表数据
     */
    private void setChartData(LineChart lineChart, PlazaProductCommand productCommand, boolean isPlaying) {
        List<Entry> entries = new ArrayList<>();

        // 提取所有功能指令中的功率值
        String color = "";
        if (productCommand.getFuncCommands() != null && !productCommand.getFuncCommands().isEmpty()) {
            for (int i = 0; i < productCommand.getFuncCommands().size(); i++) {
                PlazaFuncCommand funcCommand = productCommand.getFuncCommands().get(i);
                if (funcCommand != null && funcCommand.getCommandConfigs() != null) {
                    color = funcCommand.getColor(); // 更新颜色值(使用最后一个funcCommand的颜色)
                    for (int j = 0; j < funcCommand.getCommandConfigs().size(); j++) {
                        PlazaCommandConfig command = funcCommand.getCommandConfigs().get(j);
                        if (command != null && command.getStrength() != null) {
                            entries.add(new Entry(entries.size(), command.getStrength().floatValue()));
                        }
                    }
                }
            }
        }

        // 创建数据集
        LineDataSet dataSet = new LineDataSet(entries, lineChart.getContext().getString(AppResources.string.localized_chart_command_data));

        // 设置数据集样式
        if (color != null && !color.isEmpty()) {
            dataSet.setColor(Color.parseColor(color));
        }

        dataSet.setLineWidth(3f);                   // 设置线宽
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);                   // 设置为直线模式
        dataSet.setDrawValues(false);               // 不绘制圆点
        dataSet.setDrawCircles(false);              // 不绘制填充
        dataSet.setDrawFilled(false);               // 不绘制虚线

        // 设置数据
        List<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        LineData lineData = new LineData(dataSets);
        lineChart.setData(lineData);

        // 播放状态动画
        if (isPlaying) {
            lineChart.animateX(1000);
        }

        // 刷新图表
        lineChart.invalidate();
    }


    /**
     * The view argument is ignored. The method forwards the position and the model at that index,
     * and does nothing when no listener is set.
     */
    private void handleLongClick(int position, View view) {
        if (onItemClick != null) {
            onItemClick.handleLongItemClick(position, models.get(position));
        }
    }

    public static class CollectItemHolder extends RecyclerView.ViewHolder {
        ImageView aiAvatar;      // AI头像(图标)
        ImageView bofangBtnIv;   // 播放按钮
        TextView aiName;         // AI名称
        TextView aiRecommendTag; // AI推荐标签
        TextView collectCount;   // 收藏数
        ImageView starIv;        // 收藏图标
        LineChart lineChart;     // 图表

        public CollectItemHolder(View view) {
            super(view);
            aiAvatar = view.findViewById(AppResources.id.aiAvatar);
            bofangBtnIv = view.findViewById(AppResources.id.bofangBtnIv);
            aiName = view.findViewById(AppResources.id.aiName);
            aiRecommendTag = view.findViewById(AppResources.id.aiRecommendTag);
            collectCount = view.findViewById(AppResources.id.collectCount);
            starIv = view.findViewById(AppResources.id.starIv);
            lineChart = view.findViewById(AppResources.id.lineChart);
        }
    }

    /**
     * 按功能指令设置图表数据
     */
    private void setDifunctionalChartData(LineChart lineChart, PlazaProductCommand productCommand, boolean isPlaying) {
        // Func commands are split by funcCode: "01" feeds the solid curve, "02" feeds the filled
        // spike series, and any other code is ignored.
        List<Entry> entries = new ArrayList<>();
        List<Entry> spikeEntries = new ArrayList<>();

        // 默认颜色
        String baseColor = "#FFFFFF";  // 默认曲线颜色
        // An empty value means no spike colour was given; after the loop it then falls back to
        // baseColor.
        String spikeColor = "";  // 默认尖峰颜色

        // 分类提取功能指令中的功率值
        if (productCommand.getFuncCommands() != null && !productCommand.getFuncCommands().isEmpty()) {
            for (int i = 0; i < productCommand.getFuncCommands().size(); i++) {
                PlazaFuncCommand funcCommand = productCommand.getFuncCommands().get(i);
                if (funcCommand != null && funcCommand.getCommandConfigs() != null) {
                    String funcCode = funcCommand.getFuncCode();
                    String color = funcCommand.getColor();

                    if ("01".equals(funcCode)) {  // 常显曲线数据
                        if (color != null && !color.isEmpty()) {
                            // The last non-empty colour among the "01" commands wins; otherwise
                            // the curve stays white.
                            baseColor = color;
                        }
                        for (int j = 0; j < funcCommand.getCommandConfigs().size(); j++) {
                            PlazaCommandConfig command = funcCommand.getCommandConfigs().get(j);
                            if (command != null && command.getStrength() != null) {
                                // x is the running count, so points from several "01" commands
                                // join into one sequence. For example, strengths [5, 8] followed
                                // by [3] give (0,5), (1,8), (2,3). Null commands and null
                                // strengths are skipped without leaving a gap.
                                entries.add(new Entry(entries.size(), command.getStrength().floatValue()));
                            }
                        }
                    } else if ("02".equals(funcCode)) {  // 尖峰数据
                        if (color != null && !color.isEmpty()) {
                            spikeColor = color;
                        }
                        for (int j = 0; j < funcCommand.getCommandConfigs().size(); j++) {
                            PlazaCommandConfig command = funcCommand.getCommandConfigs().get(j);
                            if (command != null && command.getStrength() != null) {
                                // Spike points are numbered separately from 0, so both series
                                // start at the same x and overlay each other.
                                spikeEntries.add(new Entry(spikeEntries.size(), command.getStrength().floatValue()));
                            }
                        }
                    }
                }
            }
        }
        // Example: a "01" command coloured #FF0000 and a "02" command with no colour draws the
        // spikes in #FF0000 as well.
        if (spikeColor.isEmpty()) {
            spikeColor = baseColor;
        }

        // 创建数据集列表
        List<LineDataSet> dataSets = new ArrayList<>();

        // 添加尖峰数据集(先添加,作为背景)
        if (!spikeEntries.isEmpty()) {
            LineDataSet spikeDataSet = new LineDataSet(spikeEntries, lineChart.getContext().getString(AppResources.string.localized_chart_hump));
            spikeDataSet.setColor(Color.parseColor(spikeColor));    // 设置尖峰线颜色
            spikeDataSet.setLineWidth(1f);                           // 设置更细的线宽
            spikeDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER); // 设置为直线模式
            spikeDataSet.setDrawValues(false);                         // 不绘制数据点
            spikeDataSet.setDrawCircles(false);                        // 不绘制填充
            spikeDataSet.setDrawFilled(true);                         // 绘制虚线
            spikeDataSet.setFillColor(Color.parseColor(spikeColor));  // 虚线颜色
            // Fill alpha runs from 0 to 255, so 150 is a little over half opaque.
            spikeDataSet.setFillAlpha(150);
            dataSets.add(spikeDataSet);

        }

        // 添加常显曲线数据集(后添加,显示在上层)
        if (!entries.isEmpty()) {
            LineDataSet baseDataSet = new LineDataSet(entries, lineChart.getContext().getString(AppResources.string.localized_chart_curve));
            baseDataSet.setColor(Color.parseColor(baseColor));     // 设置常显曲线颜色
            baseDataSet.setLineWidth(3f);                            // 设置较粗的线宽
            baseDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER); // 设置为直线模式
            baseDataSet.setDrawValues(false);                          // 不绘制数据点
            baseDataSet.setDrawCircles(false);                         // 不绘制填充
            baseDataSet.setDrawFilled(false);                         // 不绘制虚线
            dataSets.add(baseDataSet);
        }

        // 如果有数据集则更新图表
        if (!dataSets.isEmpty()) {
            LineData lineData = new LineData(dataSets);
            lineChart.setData(lineData);

            // 播放状态动画
            if (isPlaying) {
                // The 1000 ms left-to-right draw runs only for the card that is playing.
                lineChart.animateX(1000);
            }

            // 刷新图表
            lineChart.invalidate();
        }
    }

    /**
     * handleItemClick is called after a card tap, once the selection has been updated;
     * handleLongItemClick is called when the star is tapped.
     */
    public interface OnItemClick {
        void handleItemClick(View view, PlazaModel model);

        void handleLongItemClick(int position, PlazaModel model);
    }
}
