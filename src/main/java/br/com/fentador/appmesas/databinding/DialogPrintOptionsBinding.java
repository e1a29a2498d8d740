/*
 * Binds the print-options dialog layout, rooted at a LinearLayout, to typed fields: a close
 * ImageButton, three MaterialButtons, an EditText, a nested LinearLayout and two TextViews. Both
 * inflate overloads funnel into bind. bind resolves the eight child views by id in order. It
 * either returns a binding holding all of them or throws NullPointerException with the resource
 * name of the first one not found. Callers then use the public final fields to attach listeners
 * and read input.
 */
package br.com.fentador.appmesas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.fentador.appmesas.R;

import com.google.android.material.button.MaterialButton;

public final class DialogPrintOptionsBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * The only plain ImageButton here; the other buttons are MaterialButton. If the layout gives
   * this id a view of another type, bind throws ClassCastException.
   */
  public final ImageButton btnPrintClose;

  public final MaterialButton btnPrintJunto;

  public final MaterialButton btnPrintSeparado;

  public final MaterialButton btnPrintSkip;

  public final EditText etPrintDivisao;

  public final LinearLayout layoutDivisao;

  public final TextView tvPrintSubtitulo;

  public final TextView tvPrintTitulo;

  private DialogPrintOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnPrintClose, @NonNull MaterialButton btnPrintJunto,
      @NonNull MaterialButton btnPrintSeparado, @NonNull MaterialButton btnPrintSkip,
      @NonNull EditText etPrintDivisao, @NonNull LinearLayout layoutDivisao,
      @NonNull TextView tvPrintSubtitulo, @NonNull TextView tvPrintTitulo) {
    this.rootView = rootView;
    this.btnPrintClose = btnPrintClose;
    this.btnPrintJunto = btnPrintJunto;
    this.btnPrintSeparado = btnPrintSeparado;
    this.btnPrintSkip = btnPrintSkip;
    this.etPrintDivisao = etPrintDivisao;
    this.layoutDivisao = layoutDivisao;
    this.tvPrintSubtitulo = tvPrintSubtitulo;
    this.tvPrintTitulo = tvPrintTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrintOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrintOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that bind receives the layout root. If the caller asks to attach, the
    // root is added by hand afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_print_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrintOptionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id always holds the last id tried, so a break leaves the first missing view's id for the
    // message below.
    missingId: {
      id = R.id.btnPrintClose;
      ImageButton btnPrintClose = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintClose == null) {
        break missingId;
      }

      id = R.id.btnPrintJunto;
      MaterialButton btnPrintJunto = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintJunto == null) {
        break missingId;
      }

      id = R.id.btnPrintSeparado;
      MaterialButton btnPrintSeparado = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintSeparado == null) {
        break missingId;
      }

      id = R.id.btnPrintSkip;
      MaterialButton btnPrintSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintSkip == null) {
        break missingId;
      }

      id = R.id.etPrintDivisao;
      EditText etPrintDivisao = ViewBindings.findChildViewById(rootView, id);
      if (etPrintDivisao == null) {
        break missingId;
      }

      id = R.id.layoutDivisao;
      LinearLayout layoutDivisao = ViewBindings.findChildViewById(rootView, id);
      if (layoutDivisao == null) {
        break missingId;
      }

      id = R.id.tvPrintSubtitulo;
      TextView tvPrintSubtitulo = ViewBindings.findChildViewById(rootView, id);
      if (tvPrintSubtitulo == null) {
        break missingId;
      }

      id = R.id.tvPrintTitulo;
      TextView tvPrintTitulo = ViewBindings.findChildViewById(rootView, id);
      if (tvPrintTitulo == null) {
        break missingId;
      }

      // Reached only after all eight views were found. The root is cast, so it must be a
      // LinearLayout.
      return new DialogPrintOptionsBinding((LinearLayout) rootView, btnPrintClose, btnPrintJunto,
          btnPrintSeparado, btnPrintSkip, etPrintDivisao, layoutDivisao, tvPrintSubtitulo,
          tvPrintTitulo);
    }
    // Resolves the id to its package:type/entry name, e.g.
    // br.com.fentador.appmesas:id/btnPrintSkip, before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
