/*
 * Holds the four TextViews of the item_lancado row layout under a LinearLayout root: code, name,
 * quantity and total. Inflating goes through bind, which finds each TextView by id in that order.
 * If any is absent, bind throws NullPointerException with its resource name. The fields are final,
 * so one binding stays tied to the row it was built from.
 */
package br.com.fentador.appmesas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.fentador.appmesas.R;

public final class ItemLancadoBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot. bind casts the given view to LinearLayout, so any
   * other root type throws ClassCastException.
   */
  private final LinearLayout rootView;

  public final TextView tvItemCodigo;

  public final TextView tvItemNome;

  public final TextView tvItemQtd;

  public final TextView tvItemTotal;

  private ItemLancadoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvItemCodigo,
      @NonNull TextView tvItemNome, @NonNull TextView tvItemQtd, @NonNull TextView tvItemTotal) {
    this.rootView = rootView;
    this.tvItemCodigo = tvItemCodigo;
    this.tvItemNome = tvItemNome;
    this.tvItemQtd = tvItemQtd;
    this.tvItemTotal = tvItemTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLancadoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLancadoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards only on request, so bind always receives the row
    // root, not the parent.
    View root = inflater.inflate(R.layout.item_lancado, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLancadoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so a break leaves the missing view's id for the message.
    missingId: {
      id = R.id.tvItemCodigo;
      TextView tvItemCodigo = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCodigo == null) {
        break missingId;
      }

      id = R.id.tvItemNome;
      TextView tvItemNome = ViewBindings.findChildViewById(rootView, id);
      if (tvItemNome == null) {
        break missingId;
      }

      id = R.id.tvItemQtd;
      TextView tvItemQtd = ViewBindings.findChildViewById(rootView, id);
      if (tvItemQtd == null) {
        break missingId;
      }

      id = R.id.tvItemTotal;
      TextView tvItemTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTotal == null) {
        break missingId;
      }

      // Reached only when all four TextViews exist under the root.
      return new ItemLancadoBinding((LinearLayout) rootView, tvItemCodigo, tvItemNome, tvItemQtd,
          tvItemTotal);
    }
    // Converts the id to its package:type/entry name, e.g.
    // br.com.fentador.appmesas:id/tvItemTotal.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
