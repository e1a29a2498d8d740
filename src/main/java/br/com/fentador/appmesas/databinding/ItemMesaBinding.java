/*
 * Wraps the item_mesa layout, whose root is a MaterialCardView, exposing the card and three
 * TextViews for name, status and total. Both inflate overloads end in bind. bind takes the card
 * from the root view itself and finds the three TextViews by id. It throws NullPointerException
 * naming the first TextView it cannot find.
 */
package br.com.fentador.appmesas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.fentador.appmesas.R;

import com.google.android.material.card.MaterialCardView;

public final class ItemMesaBinding implements ViewBinding {
  private final MaterialCardView rootView;

  /**
   * The same object as rootView, since bind takes it from the root and not by id lookup.
   */
  public final MaterialCardView cardMesa;

  public final TextView tvMesaNome;

  public final TextView tvMesaStatus;

  public final TextView tvMesaTotal;

  private ItemMesaBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView cardMesa,
      @NonNull TextView tvMesaNome, @NonNull TextView tvMesaStatus,
      @NonNull TextView tvMesaTotal) {
    this.rootView = rootView;
    this.cardMesa = cardMesa;
    this.tvMesaNome = tvMesaNome;
    this.tvMesaStatus = tvMesaStatus;
    this.tvMesaTotal = tvMesaTotal;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMesaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMesaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that bind receives the card itself. Attaching to parent, if requested,
    // happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_mesa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMesaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The card is the layout root, so it is cast rather than looked up. A root of another type
      // throws ClassCastException here, before any id is checked.
      MaterialCardView cardMesa = (MaterialCardView) rootView;

      id = R.id.tvMesaNome;
      TextView tvMesaNome = ViewBindings.findChildViewById(rootView, id);
      if (tvMesaNome == null) {
        break missingId;
      }

      id = R.id.tvMesaStatus;
      TextView tvMesaStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMesaStatus == null) {
        break missingId;
      }

      id = R.id.tvMesaTotal;
      TextView tvMesaTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvMesaTotal == null) {
        break missingId;
      }

      // cardMesa and rootView are passed as the same reference.
      return new ItemMesaBinding((MaterialCardView) rootView, cardMesa, tvMesaNome, tvMesaStatus,
          tvMesaTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
