/*
 * Holds typed references to the views of the item-editing dialog layout, whose root is a
 * LinearLayout, so callers can reach buttons, texts and the quantity field without searching the
 * tree. Both inflate overloads end in bind. bind looks up twelve child views by id in a fixed
 * order and builds the object only if it finds all of them. Otherwise it throws
 * NullPointerException naming the first id it could not find. Every field is final and set once in
 * the private constructor, so one binding always points at the views of a single inflated tree.
 */
package br.com.fentador.appmesas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.fentador.appmesas.R;

import com.google.android.material.button.MaterialButton;

public final class DialogEditarItemBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value of getRoot. It is cast from the view given to bind,
   * so that view must be a LinearLayout or bind throws ClassCastException.
   */
  private final LinearLayout rootView;

  public final MaterialButton btnConfirmarCancelar;

  public final MaterialButton btnConfirmarOk;

  public final MaterialButton btnExcluir;

  public final MaterialButton btnQtdMais;

  public final MaterialButton btnQtdMenos;

  public final MaterialButton btnSalvar;

  public final LinearLayout groupConfirmar;

  public final LinearLayout groupEdicao;

  public final TextView tvConfirmarTexto;

  public final TextView tvProdutoDescricao;

  public final TextView tvProdutoPreco;

  /**
   * Typed as EditText despite its tv prefix, so the view with this id must be an EditText or the
   * assignment in bind throws ClassCastException.
   */
  public final EditText tvQuantidade;

  private DialogEditarItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnConfirmarCancelar, @NonNull MaterialButton btnConfirmarOk,
      @NonNull MaterialButton btnExcluir, @NonNull MaterialButton btnQtdMais,
      @NonNull MaterialButton btnQtdMenos, @NonNull MaterialButton btnSalvar,
      @NonNull LinearLayout groupConfirmar, @NonNull LinearLayout groupEdicao,
      @NonNull TextView tvConfirmarTexto, @NonNull TextView tvProdutoDescricao,
      @NonNull TextView tvProdutoPreco, @NonNull EditText tvQuantidade) {
    this.rootView = rootView;
    this.btnConfirmarCancelar = btnConfirmarCancelar;
    this.btnConfirmarOk = btnConfirmarOk;
    this.btnExcluir = btnExcluir;
    this.btnQtdMais = btnQtdMais;
    this.btnQtdMenos = btnQtdMenos;
    this.btnSalvar = btnSalvar;
    this.groupConfirmar = groupConfirmar;
    this.groupEdicao = groupEdicao;
    this.tvConfirmarTexto = tvConfirmarTexto;
    this.tvProdutoDescricao = tvProdutoDescricao;
    this.tvProdutoPreco = tvProdutoPreco;
    this.tvQuantidade = tvQuantidade;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditarItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout attributes have no container to be resolved
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached so that the layout root is what gets bound; inflating with attach
    // set would return the parent instead. parent still supplies layout params when it is given.
    View root = inflater.inflate(R.layout.dialog_editar_item, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditarItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores its id before the lookup, so after a break id still names the view that
    // failed. When several views are absent, the lookup order decides which one is reported.
    missingId: {
      id = R.id.btnConfirmarCancelar;
      MaterialButton btnConfirmarCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmarCancelar == null) {
        break missingId;
      }

      id = R.id.btnConfirmarOk;
      MaterialButton btnConfirmarOk = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmarOk == null) {
        break missingId;
      }

      id = R.id.btnExcluir;
      MaterialButton btnExcluir = ViewBindings.findChildViewById(rootView, id);
      if (btnExcluir == null) {
        break missingId;
      }

      id = R.id.btnQtdMais;
      MaterialButton btnQtdMais = ViewBindings.findChildViewById(rootView, id);
      if (btnQtdMais == null) {
        break missingId;
      }

      id = R.id.btnQtdMenos;
      MaterialButton btnQtdMenos = ViewBindings.findChildViewById(rootView, id);
      if (btnQtdMenos == null) {
        break missingId;
      }

      id = R.id.btnSalvar;
      MaterialButton btnSalvar = ViewBindings.findChildViewById(rootView, id);
      if (btnSalvar == null) {
        break missingId;
      }

      id = R.id.groupConfirmar;
      LinearLayout groupConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (groupConfirmar == null) {
        break missingId;
      }

      id = R.id.groupEdicao;
      LinearLayout groupEdicao = ViewBindings.findChildViewById(rootView, id);
      if (groupEdicao == null) {
        break missingId;
      }

      id = R.id.tvConfirmarTexto;
      TextView tvConfirmarTexto = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmarTexto == null) {
        break missingId;
      }

      id = R.id.tvProdutoDescricao;
      TextView tvProdutoDescricao = ViewBindings.findChildViewById(rootView, id);
      if (tvProdutoDescricao == null) {
        break missingId;
      }

      id = R.id.tvProdutoPreco;
      TextView tvProdutoPreco = ViewBindings.findChildViewById(rootView, id);
      if (tvProdutoPreco == null) {
        break missingId;
      }

      id = R.id.tvQuantidade;
      EditText tvQuantidade = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantidade == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. The cast also requires the root itself to be
      // a LinearLayout.
      return new DialogEditarItemBinding((LinearLayout) rootView, btnConfirmarCancelar,
          btnConfirmarOk, btnExcluir, btnQtdMais, btnQtdMenos, btnSalvar, groupConfirmar,
          groupEdicao, tvConfirmarTexto, tvProdutoDescricao, tvProdutoPreco, tvQuantidade);
    }
    // Turns the numeric id into its package:type/entry name for the message, e.g.
    // br.com.fentador.appmesas:id/btnSalvar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
