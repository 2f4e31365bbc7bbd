package com.pelmevex.app174478.activity.Forum.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.forum.AddImgTextEntity;
import com.pelmevex.app174478.entity.forum.ForumQiNiuKeyEntity;
import com.pelmevex.app174478.event.forum.ForumPostFormModel;

import java.util.List;

/**
 * The content blocks of a thread or reply being written: each block is a text field with its own
 * photo grid (ForumAddPhotoAdapter, whose last tile adds photos). Text typed goes straight into the
 * block's entity. Blocks after the first can be removed. When a text field gains focus a
 * ForumPostFormModel with path "type_focus" is posted, carrying the field and its block position,
 * so the host knows where emojis go.
 */
public class AddImageTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String ADD = "add";

    private Activity activity;
    private LayoutInflater inflater;
    private List<AddImgTextEntity> blocks;
    /**
     * Whether the first block's text field takes the focus when it is drawn; false while the
     * title field should keep it.
     */
    private boolean addEnabled = true;
    /**
     * Block whose text field should take the focus on its next bind, or -1.
     */
    private int focusPosition = -1;

    /**
     * Keeps the caller's list; the caller reads the blocks back from it when publishing.
     */
    public AddImageTextAdapter(Activity activity, List<AddImgTextEntity> blocks) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.blocks = blocks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BlockViewHolder(inflater.inflate(R.layout.item_add_image_text, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BlockViewHolder blockHolder = (BlockViewHolder) holder;
        final AddImgTextEntity block = blocks.get(position);
        block.setPosition(position);
        // The watcher is detached while the text is replaced, so it does not write into the block.
        blockHolder.textWatcher.block = null;
        blockHolder.contentEdit.setText(block.getInputContent() == null ? "" : block.getInputContent());
        blockHolder.contentEdit.setHint(TextUtils.isEmpty(block.getHintName()) ? "" : block.getHintName());
        blockHolder.textWatcher.block = block;

        List<ForumQiNiuKeyEntity> images = block.getImagePath();
        ensureAddTile(images);
        ForumAddPhotoAdapter photoAdapter = new ForumAddPhotoAdapter(activity, images, position);
        blockHolder.imageList.setAdapter(photoAdapter);

        blockHolder.deleteImage.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        blockHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = blockHolder.getAdapterPosition();
                if (current <= 0 || current >= blocks.size()) {
                    return;
                }
                AddImgTextEntity removed = blocks.remove(current);
                for (ForumQiNiuKeyEntity image : removed.getImagePath()) {
                    MyApplication.getAllImageList().remove(image.getUrl());
                }
                notifyDataSetChanged();
            }
        });

        blockHolder.contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ForumPostFormModel model = new ForumPostFormModel();
                    model.setPath("type_focus");
                    model.setView(v);
                    model.setMaxCount(blockHolder.getAdapterPosition());
                    model.setUploading(true);
                    MyApplication.getBus().post(model);
                }
            }
        });
        if (position == focusPosition || (position == 0 && focusPosition == -1 && addEnabled)) {
            focusPosition = -1;
            blockHolder.contentEdit.requestFocus();
        }
    }

    /**
     * Appends the add tile when the block's photos do not end with one.
     */
    private void ensureAddTile(List<ForumQiNiuKeyEntity> images) {
        for (ForumQiNiuKeyEntity image : images) {
            if (ADD.equals(image.getUrl())) {
                return;
            }
        }
        ForumQiNiuKeyEntity add = new ForumQiNiuKeyEntity();
        add.setUrl(ADD);
        images.add(add);
    }

    @Override
    public int getItemCount() {
        return blocks.size();
    }

    public void setAddEnabled(boolean addEnabled) {
        this.addEnabled = addEnabled;
    }

    /**
     * Appends a block and gives its text field the focus.
     */
    public void addItem(AddImgTextEntity block) {
        blocks.add(block);
        focusPosition = blocks.size() - 1;
        notifyItemInserted(focusPosition);
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Copies what is typed into the block currently bound to the field.
     */
    private static class BlockWatcher implements TextWatcher {
        AddImgTextEntity block;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (block != null) {
                block.setInputContent(s.toString());
            }
        }
    }

    class BlockViewHolder extends RecyclerView.ViewHolder {
        EditText contentEdit;
        RecyclerView imageList;
        ImageView deleteImage;
        BlockWatcher textWatcher = new BlockWatcher();

        BlockViewHolder(View itemView) {
            super(itemView);
            contentEdit = (EditText) itemView.findViewById(R.id.et_content);
            imageList = (RecyclerView) itemView.findViewById(R.id.rv_images);
            deleteImage = (ImageView) itemView.findViewById(R.id.iv_delete);
            imageList.setLayoutManager(new GridLayoutManager(activity, 4));
            imageList.setNestedScrollingEnabled(false);
            contentEdit.addTextChangedListener(textWatcher);
        }
    }
}
