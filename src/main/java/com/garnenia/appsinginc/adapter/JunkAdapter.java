/*
 * Shows junk scan results as an expandable list. Each JunkItem is a group row with a name, a total
 * size and a select button, and its JunkFile children are rows with an icon, a name, a size and
 * their own select button. Selection state lives on the model objects. A group click sets every
 * child to the group's new state, and a child click sets the group flag to whether any child is
 * still selected. Each change is reported to an optional JunkSelectionListener as a size plus a
 * selected flag, along with a general change notice. Expansion goes through
 * RecyclerViewExpandableItemManager, whose expand state flags also drive the arrow animation.
 */
package com.garnenia.appsinginc.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.model.JunkFile;
import com.garnenia.appsinginc.model.JunkItem;
import com.garnenia.appsinginc.util.SizeFormatter;

import java.util.List;

public class JunkAdapter extends AbstractExpandableItemAdapter {
    private List<JunkItem> junkGroups;
    private Context context;
    private RecyclerViewExpandableItemManager expandManager;
    private JunkSelectionListener selectionListener;

    public interface JunkSelectionListener {
        /**
         * Receives a size and whether that amount was added to or removed from the selection.
         */
        void onSizeSelected(long size, boolean selected);

        void onSelectionChanged();
    }

    public JunkAdapter(Context ctx, RecyclerViewExpandableItemManager manager, List<JunkItem> groups) {
        this.expandManager = manager;
        this.context = ctx;
        this.junkGroups = groups;
        // Stable ids come from JunkItem.id and JunkFile.id, as returned by getGroupId and getChildId
        // below.
        setHasStableIds(true);
    }

    /**
     * May stay null. Group and child clicks check for null before calling it.
     */
    public void setSelectionListener(JunkSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public int getGroupCount() {
        return junkGroups.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Children appear only after expandGroup, and the group row click calls it only when this
        // count is non-zero.
        return junkGroups.get(groupPosition).children.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return junkGroups.get(groupPosition).id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return junkGroups.get(groupPosition).children.get(childPosition).id;
    }

    @Override
    public JunkGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.item_junk_group, parent, false);
        return new JunkGroupViewHolder(v);
    }

    @Override
    public JunkInfoViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.item_junk_info, parent, false);
        return new JunkInfoViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        final JunkGroupViewHolder groupViewHolder = (JunkGroupViewHolder) holder;
        final JunkItem group = junkGroups.get(groupPosition);

        groupViewHolder.name.setText(group.name);
        groupViewHolder.size.setText(SizeFormatter.formatSize(group.size));
        groupViewHolder.selected.setChecked(group.selected);

        groupViewHolder.selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A group with zero size cannot be selected, so its button is forced back to
                // unchecked.
                if (group.size != 0) {
                    group.selected = !group.selected;
                    ((RadioButton) view).setChecked(group.selected);
                    final List<JunkFile> infos = group.children;
                    // Before the children are overwritten, the sizes of those already selected are
                    // added up. If none were selected, the whole group.size is reported instead.
                    // For example, with children of 30 and 70 where only the 30 is selected,
                    // turning the group off reports (30, false). Turning on a group that has no
                    // selected children reports (group.size, true).
                    long selectedSize = 0;
                    for (int i = 0; i < infos.size(); i++) {
                        final JunkFile info = infos.get(i);
                        if (info.selected) {
                            selectedSize += info.size;
                        }
                        info.selected = group.selected;
                        // Each child row is redrawn so that its button matches the new state.
                        expandManager.notifyChildItemChanged(groupPosition, i);
                    }
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged();
                        selectionListener.onSizeSelected(selectedSize == 0 ? group.size : selectedSize, group.selected);
                    }
                } else {
                    ((RadioButton) view).setChecked(false);
                }
            }
        });

        groupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Groups with no children never expand.
                if (group.children.size() != 0) {
                    // The model flag is flipped here and the manager is told to match it.
                    // onCheckCanExpandOrCollapseGroup always refuses, so a touch on the row
                    // expands or collapses the group only through this handler.
                    group.expanded = !group.expanded;
                    if (group.expanded) {
                        expandManager.expandGroup(groupPosition);
                    } else {
                        expandManager.collapseGroup(groupPosition);
                    }
                }
            }
        });

        // STATE_FLAG_IS_UPDATED marks a change in expand state since the last bind, so the arrow
        // animates only when the state changes, not on every rebind.
        final int flags = groupViewHolder.getExpandStateFlags();

        // Rotate the arrow between the two group states
        if ((flags & ExpandableItemConstants.STATE_FLAG_IS_UPDATED) != 0) {
            if ((flags & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0) {
                // Expanding rotates the arrow from 360 to 180 degrees about its centre, and
                // collapsing rotates it from 180 back to 360. Each turn takes 200 ms, and
                // fillAfter keeps the final angle on screen.
                RotateAnimation animation = new RotateAnimation(360f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(200L);
                animation.setFillAfter(true);
                groupViewHolder.arrow.setAnimation(animation);
            } else {
                RotateAnimation animation = new RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(200L);
                animation.setFillAfter(true);
                groupViewHolder.arrow.setAnimation(animation);
            }
        }
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, final int groupPosition, int childPosition, int viewType) {
        final JunkInfoViewHolder childViewHolder = (JunkInfoViewHolder) holder;
        final JunkItem group = junkGroups.get(groupPosition);
        final JunkFile child = group.children.get(childPosition);

        // An APK takes its icon from the package archive at child.path. A cache folder uses the
        // icon already on the model. Any other type shows the generic file icon.
        switch (child.type) {
            case JunkFile.TYPE_APK:
                final PackageManager pm = context.getPackageManager();
                // The archive is read without being installed. Pointing sourceDir and
                // publicSourceDir at the file lets loadIcon take the icon from inside the APK.
                // When the archive cannot be parsed, the launcher icon is shown instead.
                final PackageInfo info = pm.getPackageArchiveInfo(child.path, 0);
                if (info != null) {
                    info.applicationInfo.sourceDir = child.path;
                    info.applicationInfo.publicSourceDir = child.path;
                    childViewHolder.image.setImageDrawable(info.applicationInfo.loadIcon(pm));
                } else {
                    childViewHolder.image.setImageResource(R.mipmap.ic_launcher);
                }
                childViewHolder.name.setText(child.name);
                break;
            case JunkFile.TYPE_CACHE:
                childViewHolder.image.setImageDrawable(child.icon);
                childViewHolder.name.setText(child.name);
                break;
            default:
                childViewHolder.image.setImageResource(R.drawable.ic_file);
                childViewHolder.name.setText(child.name);
                break;
        }
        childViewHolder.info.setText(SizeFormatter.formatSize(child.size));
        childViewHolder.selected.setChecked(child.selected);
        childViewHolder.selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                child.selected = !child.selected;
                ((RadioButton) view).setChecked(child.selected);
                // There are three cases. A child selected under an unselected group turns the
                // group on. When either flag is off, the children are scanned again and the group
                // flag is set to whether any child is still selected. When both are on, the group
                // is left as it is. For example, deselecting the only selected child turns the
                // group off, while deselecting one of two selected children leaves it on.
                if (!group.selected && child.selected) {
                    group.selected = true;
                    expandManager.notifyGroupItemChanged(groupPosition);
                    if (selectionListener != null) selectionListener.onSelectionChanged();
                } else if (!group.selected || !child.selected) {
                    boolean selected = false;
                    for (JunkFile info : group.children) {
                        if (info.selected) {
                            selected = true;
                            break;
                        }
                    }
                    if (selected != group.selected) {
                        group.selected = selected;
                        expandManager.notifyGroupItemChanged(groupPosition);
                        if (selectionListener != null) selectionListener.onSelectionChanged();
                    }
                }
                if (selectionListener != null) {
                    // The child's own size is reported every time, whatever happened to the group.
                    selectionListener.onSizeSelected(child.size, child.selected);
                }
            }
        });
    }

    /**
     * The fields are filled by ButterKnife.bind through the generated
     * JunkAdapter$JunkGroupViewHolder_ViewBinding class.
     */
    class JunkGroupViewHolder extends AbstractExpandableItemViewHolder {

        @BindView(R.id.group_junk_name)
        TextView name;

        @BindView(R.id.group_junk_size)
        TextView size;

        @BindView(R.id.group_junk_selected)
        RadioButton selected;

        @BindView(R.id.ic_arrow)
        ImageView arrow;

        public JunkGroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The fields are filled by ButterKnife.bind through
     * JunkAdapter$JunkInfoViewHolder_ViewBinding.
     */
    class JunkInfoViewHolder extends AbstractExpandableItemViewHolder {

        @BindView(R.id.junk_image)
        ImageView image;
        @BindView(R.id.junk_name)
        TextView name;
        @BindView(R.id.junk_info)
        TextView info;
        @BindView(R.id.junk_selected)
        RadioButton selected;

        public JunkInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int y, boolean expand) {
        return canChangeGroupState((JunkGroupViewHolder) holder, groupPosition, childPosition, y, expand);
    }

    /**
     * Always returns false, so the manager never expands or collapses a group from a touch on its
     * own; the row click listener in onBindGroupViewHolder does that.
     */
    public boolean canChangeGroupState(JunkGroupViewHolder holder, int groupPosition, int childPosition, int y, boolean expand) {
        return false;
    }
}
