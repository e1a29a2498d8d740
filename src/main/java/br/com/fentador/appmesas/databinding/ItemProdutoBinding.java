/*
 * Exposes the four TextViews of the item_produto layout, whose root is a MaterialCardView: product
 * code, name, price and unit. Both inflate overloads inflate detached and then call bind,
 * attaching to the parent first only when asked. bind finds each TextView by id in a fixed order.
 * It returns the binding only when all four exist, and otherwise throws NullPointerException with
 * the name of the first missing id.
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

public final class ItemProdutoBinding implements ViewBinding {
  /**
   * Unlike the item_mesa binding, the card root is kept only here and in getRoot, with no separate
   * public card field.
   */
  private final MaterialCardView rootView;

  public final TextView tvProdutoCodigo;

  public final TextView tvProdutoNome;

  public final TextView tvProdutoPreco;

  public final TextView tvProdutoUnidade;

  private ItemProdutoBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView tvProdutoCodigo, @NonNull TextView tvProdutoNome,
      @NonNull TextView tvProdutoPreco, @NonNull TextView tvProdutoUnidade) {
    this.rootView = rootView;
    this.tvProdutoCodigo = tvProdutoCodigo;
    this.tvProdutoNome = tvProdutoNome;
    this.tvProdutoPreco = tvProdutoPreco;
    this.tvProdutoUnidade = tvProdutoUnidade;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProdutoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProdutoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach off so that bind receives the card root. The parent's addView is called
    // only when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_produto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProdutoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id always holds the id being looked up, so breaking out leaves the first missing one for the
    // error below.
    missingId: {
      id = R.id.tvProdutoCodigo;
      TextView tvProdutoCodigo = ViewBindings.findChildViewById(rootView, id);
      if (tvProdutoCodigo == null) {
        break missingId;
      }

      id = R.id.tvProdutoNome;
      TextView tvProdutoNome = ViewBindings.findChildViewById(rootView, id);
      if (tvProdutoNome == null) {
        break missingId;
      }

      id = R.id.tvProdutoPreco;
      TextView tvProdutoPreco = ViewBindings.findChildViewById(rootView, id);
      if (tvProdutoPreco == null) {
        break missingId;
      }

      id = R.id.tvProdutoUnidade;
      TextView tvProdutoUnidade = ViewBindings.findChildViewById(rootView, id);
      if (tvProdutoUnidade == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView, so a root of another type throws ClassCastException
      // even though all four TextViews were found.
      return new ItemProdutoBinding((MaterialCardView) rootView, tvProdutoCodigo, tvProdutoNome,
          tvProdutoPreco, tvProdutoUnidade);
    }
    // Builds a readable name such as br.com.fentador.appmesas:id/tvProdutoPreco for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
