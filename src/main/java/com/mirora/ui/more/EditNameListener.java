/*
 * Handles the rename dialog's buttons for one captured item. OK with a non-empty name writes the
 * alias into the model, persists it with updateAlias and refreshes the adapter of that item's
 * list. Cancel only closes the dialog.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.model.BaseModel;
import com.mirora.model.Favorite;
import com.mirora.model.Poi2;

final class EditNameListener implements DialogInterface.OnClickListener {

    final FavoriteListFragment owner;
    final EditText editText;
    final BaseModel model;

    EditNameListener(FavoriteListFragment favoriteListFragment, EditText editText, BaseModel baseModel) {
        owner = favoriteListFragment;
        this.editText = editText;
        model = baseModel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // An empty name only shows a toast, and dismiss is not called on this path.
            if (TextUtils.isEmpty(editText.getText())) {
                Toast.makeText(owner.activity, R.string.name_is_empty, Toast.LENGTH_SHORT).show();
            } else {
                dialog.dismiss();
                // A Poi2 belongs to the store list; anything else is cast to Favorite and treated
                // as part of the goods list, so the runtime type decides which adapter is
                // notified.
                if (model instanceof Poi2) {
                    Poi2 poiBase = (Poi2) model;
                    poiBase.setAlias(editText.getEditableText().toString());
                    poiBase.updateAlias(owner.context);
                    owner.storeAdapter.notifyDataSetChanged();
                } else {
                    Favorite favorite = (Favorite) model;
                    favorite.setAlias(editText.getEditableText().toString());
                    favorite.updateAlias(owner.context);
                    owner.goodsAdapter.notifyDataSetChanged();
                }
                Toast.makeText(owner.activity, R.string.rename_sucess, Toast.LENGTH_SHORT).show();
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // 当点击取消时,只需取消掉对话框
            dialog.dismiss();
        }
    }

}
