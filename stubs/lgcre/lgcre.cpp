// Stand-in for the engine (liblgcre.so), which can't be had: the device's person and a graph of
// categories, POIs and links, kept in memory, copied for each transaction, and scored queries.
#include "lgcre.h"

#include <algorithm>
#include <memory>
#include <set>
#include <utility>

namespace {

typedef std::set<std::pair<std::string, std::string>> Links;

struct Graph {
  std::set<std::string> categories, pois, personCategories, personPois;
  Links poiCategories, subcategories;  // (poi, category) and (category, subcategory)
};

struct Engine {
  std::string deviceId;
  LGCRETraits userTraits;
  Graph committed;
};

std::unique_ptr<Engine> engine;

// The tx's working copy while it is open, else the committed graph.
Graph &graph(LGCRETx *tx) {
  if (!engine) throw LGCREException("LGCRE is not initialized: call init first");
  return tx && tx->p_handle ? *static_cast<Graph *>(tx->p_handle) : engine->committed;
}

void require(const std::set<std::string> &names, const std::string &name, const char *kind) {
  if (!names.count(name)) throw LGCREException(std::string(kind) + " not found: " + name);
}

// Visits the links that start at from.
template <class Visit> void eachLinkFrom(const Links &links, const std::string &from, Visit visit) {
  for (auto it = links.lower_bound({from, ""}); it != links.end() && it->first == from; ++it)
    visit(it->second);
}

// The given categories and all those below them, at any depth; each is visited once.
std::set<std::string> withSubcategories(const Graph &g, std::set<std::string> found) {
  std::vector<std::string> todo(found.begin(), found.end());
  while (!todo.empty()) {
    std::string category = todo.back();
    todo.pop_back();
    eachLinkFrom(g.subcategories, category, [&](const std::string &sub) {
      if (found.insert(sub).second) todo.push_back(sub);
    });
  }
  return found;
}

}  // namespace

void LGCREQuery::setPoiCategory(const std::string &poiName, const std::string &categoryName) {
  poi = poiName;
  category = categoryName;
}

void LGCREQuery::clear() { setPoiCategory("", ""); }

void init(const std::string &deviceId, const LGCRETraits &userTraits) {
  engine.reset(new Engine{deviceId, userTraits, {}});
}

void release() { engine.reset(); }

void reset(LGCRETx *tx) { graph(tx) = Graph(); }

void addCategory(LGCRETx *tx, const std::string &name) { graph(tx).categories.insert(name); }

void removeCategory(LGCRETx *tx, const std::string &name) {
  Graph &g = graph(tx);
  g.categories.erase(name);
  g.personCategories.erase(name);
  std::erase_if(g.poiCategories, [&](const auto &link) { return link.second == name; });
  std::erase_if(g.subcategories, [&](const auto &link) { return link.first == name || link.second == name; });
}

void addPoi(LGCRETx *tx, const std::string &name) { graph(tx).pois.insert(name); }

void removePoi(LGCRETx *tx, const std::string &name) {
  Graph &g = graph(tx);
  g.pois.erase(name);
  g.personPois.erase(name);
  std::erase_if(g.poiCategories, [&](const auto &link) { return link.first == name; });
}

void addLinkPoiCategory(LGCRETx *tx, const std::string &poi, const std::string &category) {
  Graph &g = graph(tx);
  require(g.pois, poi, "POI");
  require(g.categories, category, "Category");
  g.poiCategories.insert({poi, category});
}

void removeLinkPoiCategory(LGCRETx *tx, const std::string &poi, const std::string &category) {
  graph(tx).poiCategories.erase({poi, category});
}

void addLinkCategoryCategory(LGCRETx *tx, const std::string &category, const std::string &subcategory) {
  Graph &g = graph(tx);
  require(g.categories, category, "Category");
  require(g.categories, subcategory, "Category");
  g.subcategories.insert({category, subcategory});
}

void removeLinkCategoryCategory(LGCRETx *tx, const std::string &category, const std::string &subcategory) {
  graph(tx).subcategories.erase({category, subcategory});
}

void addLinkPersonCategory(LGCRETx *tx, const std::string &category) {
  Graph &g = graph(tx);
  require(g.categories, category, "Category");
  g.personCategories.insert(category);
}

void removeLinkPersonCategory(LGCRETx *tx, const std::string &category) {
  graph(tx).personCategories.erase(category);
}

void addLinkPersonPoi(LGCRETx *tx, const std::string &poi) {
  Graph &g = graph(tx);
  require(g.pois, poi, "POI");
  g.personPois.insert(poi);
}

void removeLinkPersonPoi(LGCRETx *tx, const std::string &poi) { graph(tx).personPois.erase(poi); }

// The LGCRETx is never freed: the Java wrapper that holds it does not own it.
LGCRETx *beginTx() { return new LGCRETx{new Graph(graph(nullptr))}; }

void commitTx(LGCRETx *tx) {
  Graph &g = graph(tx);
  if (tx && tx->p_handle) {
    engine->committed = std::move(g);
    rollbackTx(tx);
  }
}

void rollbackTx(LGCRETx *tx) {
  graph(tx);
  if (tx) {
    delete static_cast<Graph *>(tx->p_handle);
    tx->p_handle = nullptr;
  }
}

std::vector<LGCREQueryResultEntry> run(LGCRETx *tx, const LGCREQuery *query) {
  const Graph &g = graph(tx);
  const LGCREQuery open;
  const LGCREQuery &q = query ? *query : open;
  std::set<std::string> wanted = withSubcategories(g, {q.category});
  std::set<std::string> liked = withSubcategories(g, g.personCategories);
  std::set<std::string> queried;  // the categories of the query's POI
  if (!q.poi.empty())
    eachLinkFrom(g.poiCategories, q.poi, [&](const std::string &category) { queried.insert(category); });
  std::vector<LGCREQueryResultEntry> entries;
  for (const std::string &poi : g.pois) {  // in name order, which the stable sort keeps for ties
    if (!q.poi.empty() && poi == q.poi) continue;
    bool inCategory = q.category.empty();
    float score = g.personPois.count(poi);
    eachLinkFrom(g.poiCategories, poi, [&](const std::string &category) {
      inCategory = inCategory || wanted.count(category);
      score += liked.count(category) + queried.count(category);
    });
    if (inCategory) entries.push_back({poi, score});
  }
  std::stable_sort(entries.begin(), entries.end(),
                   [](const auto &a, const auto &b) { return a.score > b.score; });
  return entries;
}
