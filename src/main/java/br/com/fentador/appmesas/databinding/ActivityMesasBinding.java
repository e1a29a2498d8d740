/*
 * Binds the activity_mesas layout to five child views under a ConstraintLayout root: a
 * RecyclerView, a SwipeRefreshLayout, a Toolbar and two TextViews. inflate produces the tree and
 * calls bind. bind returns a binding only when each of the five ids resolves; otherwise it throws,
 * naming the first absent one.
 */
package br.com.fentador.appmesas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.fentador.appmesas.R;

public final class ActivityMesasBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvMesas;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvSyncStatus;

  /**
   * Only bind calls this, after confirming none of the arguments is null.
   */
  private ActivityMesasBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvMesas,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull Toolbar toolbar,
      @NonNull TextView tvEmpty, @NonNull TextView tvSyncStatus) {
    this.rootView = rootView;
    this.rvMesas = rvMesas;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
    this.tvSyncStatus = tvSyncStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMesasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMesasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent here only informs the root's layout params; the root is attached below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_mesas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMesasBinding bind(@NonNull View rootView) {
    // Looks up each required view; leaves the block at the first one missing.
    int id;
    missingId: {
      id = R.id.rvMesas;
      RecyclerView rvMesas = ViewBindings.findChildViewById(rootView, id);
      if (rvMesas == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The field is the appcompat Toolbar. Because findChildViewById returns a generic type, a
      // view with this id of an unrelated class fails with ClassCastException at this assignment
      // rather than yielding null.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvSyncStatus;
      TextView tvSyncStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncStatus == null) {
        break missingId;
      }

      return new ActivityMesasBinding((ConstraintLayout) rootView, rvMesas, swipeRefreshLayout,
          toolbar, tvEmpty, tvSyncStatus);
    }
    // Runs only after a break, so id is the last id assigned, the one whose lookup returned null;
    // resolving it to a name makes the message readable instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
